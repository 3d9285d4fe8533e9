/*
 * Checks ConfigLoader against feed files in a temporary folder, passed as file: URIs to
 * loadConfig, which fills the names, websites and apis lists. joinNames and joinWebsites
 * concatenate those lists with no separator.
 */
package com.cyvonor.starmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void joinsWholeTextOfEachAppInDocumentOrder() throws Exception {
        File feed = folder.newFile("feed.xml");
        // Tag case differs between the two apps and the second lacks apisi, so the test expects
        // case-insensitive tags, &amp; read as &, names A plus A, websites joined into one URL,
        // and apis k1 alone.
        Files.write(feed.toPath(), ("<apps><app><NAME>A</NAME><website>https://store.example/details?id=a.b&amp;hl=en"
                + "</website><apisi>k1</apisi></app><app><name>A</name><Website>/2</Website></app></apps>")
                .getBytes(StandardCharsets.UTF_8));
        ConfigLoader loader = new ConfigLoader();
        loader.loadConfig(feed.toURI().toString());

        assertEquals("AA", loader.joinNames());
        assertEquals("https://store.example/details?id=a.b&hl=en/2", loader.joinWebsites());
        assertEquals("[k1]", loader.apis.toString());
    }

    @Test
    public void failedFetchLeavesListsEmpty() {
        ConfigLoader loader = new ConfigLoader();
        // A file that doesn't exist makes the fetch fail; loadConfig must not throw, and joining
        // empty lists gives empty strings.
        loader.loadConfig(new File(folder.getRoot(), "missing.xml").toURI().toString());

        assertTrue(loader.names.isEmpty() && loader.websites.isEmpty() && loader.apis.isEmpty());
        assertEquals("", loader.joinNames());
        assertEquals("", loader.joinWebsites());
    }
}
