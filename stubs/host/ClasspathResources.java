// Part of the stand-in host: a resource manager over the classpath's assets/ or data/ folders, which is
// where the mod's resources (and a test's) end up.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class ClasspathResources implements ResourceManager {
    private final String root;

    /** root is "assets" for the client's resources or "data" for the server's. */
    public ClasspathResources(String root) {
        this.root = root;
    }

    private static ClassLoader loader() {
        return ClasspathResources.class.getClassLoader();
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        String name = root + "/" + id.getNamespace() + "/" + id.getPath();
        // Vanilla returns the resource from the highest-priority pack; this returns whichever copy
        // the class loader finds first on the classpath.
        return loader().getResource(name) == null ? Optional.empty() : Optional.of(() -> loader().getResourceAsStream(name));
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(loader().getResources(root))) {
                if (url.getProtocol().equals("file")) {
                    listDirectory(Path.of(url.toURI()), folder, filter, found);
                } else if (url.getProtocol().equals("jar")) {
                    Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                    for (JarEntry entry : Collections.list(entries)) add(entry.getName(), folder, filter, found);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private void listDirectory(Path base, String folder, Predicate<ResourceLocation> filter, Map<ResourceLocation, Resource> found)
            throws IOException {
        try (Stream<Path> files = Files.walk(base)) {
            files.filter(Files::isRegularFile).forEach(file ->
                    add(root + "/" + base.relativize(file).toString().replace('\\', '/'), folder, filter, found));
        }
    }

    /** Adds the file at name (root/ns/path) if its path lies under the folder and passes the filter. */
    private void add(String name, String folder, Predicate<ResourceLocation> filter, Map<ResourceLocation, Resource> found) {
        String[] parts = name.split("/", 3);
        if (parts.length < 3 || !parts[0].equals(root) || !parts[2].startsWith(folder + "/")) return;
        ResourceLocation id = ResourceLocation.tryParse(parts[1] + ":" + parts[2]);
        if (id != null && filter.test(id)) {
            // If two classpath roots hold the same id, the later root's entry replaces the earlier
            // one in the map, but opening it still reads the class loader's first match for the
            // name.
            found.put(id, () -> {
                InputStream in = loader().getResourceAsStream(name);
                if (in == null) throw new IOException("Missing " + name);
                return in;
            });
        }
    }
}
