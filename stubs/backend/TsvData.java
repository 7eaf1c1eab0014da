package backend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stand-ins' data files from stubs/data (not under backend/, whose every file the
 * compiler takes as source), or from the class path under data/: tab-separated ones (first line a
 * header) as rows, others as bytes.
 */
public final class TsvData {

    private TsvData() {
    }

    static byte[] bytes(String name) throws IOException {
        File file = new File("stubs/data/" + name);
        if (file.exists()) return Files.readAllBytes(file.toPath());
        InputStream in = TsvData.class.getResourceAsStream("/data/" + name);
        if (in == null) throw new IOException("no data file " + name);
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    public static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        String[] lines = new String(bytes(name), StandardCharsets.UTF_8).split("\r?\n");
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].trim().isEmpty()) rows.add(lines[i].split("\t", -1));
        }
        return rows;
    }
}
