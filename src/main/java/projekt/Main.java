/*
 * Entry point that starts the JavaFX runtime with App as the application class.
 */
package projekt;

import javafx.application.Application;

import projekt.gui.App;

public class Main {
    public static void main(String[] args) throws Exception{
        Application.launch(App.class, args);
    }
}
