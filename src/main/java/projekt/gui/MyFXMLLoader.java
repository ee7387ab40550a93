package projekt.gui;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

/**
 * Loads a view by name from /projekt/<name>.fxml on the classpath.
 */
public class MyFXMLLoader {

    public static Parent loadFXML(String fxml) throws IOException {
        return FXMLLoader.load(MyFXMLLoader.class.getResource("/projekt/" + fxml + ".fxml"));
    }
}
