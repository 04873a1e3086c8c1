/*
 * Keeps string key-value settings in a Properties object backed by a file in the app's private
 * storage. Load and savetofile return success as a boolean and print the IOException message
 * instead of throwing. get and set touch only memory, so changes persist only after savetofile.
 */
package g0.game.lib.common;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Config {

    public String configurationFile = "app.properties";

    private Properties configuration;
    private Context mContext;

    public Config(Context ctx,String filename) {
        this.mContext=ctx;
        configurationFile=filename;
        configuration = new Properties();
    }
    public boolean Load(){
        boolean b=false;
        try {
            FileInputStream input = mContext.openFileInput(configurationFile);
            // Loading merges the file's entries into the current properties, replacing values for
            // keys that are already set.
            configuration.load(input);
            input.close();
            b=true;
        }catch(IOException exception){
            System.out.println("Configuration error: " + exception.getMessage());
        }
        return b;
    }

    public boolean savetofile() {
        boolean b = false;
        try {
            // Mode 0 is Context.MODE_PRIVATE, so each save overwrites the file, which only this
            // app can read.
            FileOutputStream output = mContext.openFileOutput(configurationFile, 0);
            configuration.store(output, null);
            output.close();
            b = true;
        } catch (IOException exception) {
            System.out.println("Configuration error: " + exception.getMessage());
        }
        return b;
    }



    // Getters and setters of properties

    public void set(String key, String value){
        this.configuration.setProperty(key, value);
    }
    public String get(String key) {

        // Returns null for a key that was never set or loaded.
        return this.configuration.getProperty(key);
    }

}
