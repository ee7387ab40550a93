/*
 * Builds and shows the main calculator window. It loads the calculator layout through MyFXMLLoader
 * into a scene kept in a static field, then attaches the style sheet. It also sets the title and
 * icon, fixes the window size and shows the stage.
 */
package projekt.gui;

import java.io.IOException;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class App extends Application {

    private static Scene scene;

    @Override
    public void start(Stage stage) throws IOException {

        scene = new Scene(MyFXMLLoader.loadFXML("calculator"));
        scene.getStylesheets().addAll(App.class.getResource("/projekt/style.css").toExternalForm());
        stage.setTitle("Calculator");
        stage.getIcons().add(new Image(getClass().getResourceAsStream("/projekt/calculator_icon.png")));
        stage.setResizable(false);
        stage.setScene(scene);
        stage.show();
    }
}
