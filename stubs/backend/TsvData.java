package backend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stand-ins' tab-separated data files (first line a header) from stubs/data (not under
 * backend/, whose every file the compiler takes as source), or from the class path under data/.
 */
final class TsvData {

    private TsvData() {
    }

    static List<String[]> rows(String name) throws IOException {
        String text;
        File file = new File("stubs/data/" + name);
        if (file.exists()) {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } else {
            InputStream in = TsvData.class.getResourceAsStream("/data/" + name);
            if (in == null) throw new IOException("no data file " + name);
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String[]> rows = new ArrayList<String[]>();
        String[] lines = text.split("\r?\n");
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].trim().isEmpty()) rows.add(lines[i].split("\t", -1));
        }
        return rows;
    }
}
