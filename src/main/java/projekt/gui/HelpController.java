/*
 * Opens the Help window. Each call loads the help layout into a new scene stored in a static
 * field, then applies the help style sheet. It sets the title and icon, fixes the size and shows a
 * new stage.
 */
package projekt.gui;

import java.io.IOException;

import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class HelpController{

    private static Scene scene;

    public static void openHelp() {
        try {
            scene = new Scene(MyFXMLLoader.loadFXML("help"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        scene.getStylesheets().addAll(App.class.getResource("/projekt/help.css").toExternalForm());
        Stage stage = new Stage();

        stage.setTitle("Help");
        stage.getIcons().add(new Image(App.class.getResourceAsStream("/projekt/help_icon.png")));
        stage.setResizable(false);
        stage.setScene(scene);
        stage.show();
    }
}
