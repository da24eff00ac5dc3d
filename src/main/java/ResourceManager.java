import java.io.InputStream;

/**
 * Opens the app's own files, such as logo.png, from its resources.
 */
public final class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();

    public static ResourceManager getInstance() {
        return instance;
    }

    public InputStream openResource(String name) {
        return getClass().getResourceAsStream("/" + name);
    }
}
