/*
 * Shared by the stand-in servers: the app's settings file, from which each takes its port.
 */
package stubs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Settings {

    public static final String RELEASE_PROPERTIES = "src/main/assets/release.properties";

    public static Properties load() throws IOException {
        Properties properties = new Properties();
        try (InputStream inputStream = new FileInputStream(RELEASE_PROPERTIES)) {
            properties.load(inputStream);
        }
        return properties;
    }
}
