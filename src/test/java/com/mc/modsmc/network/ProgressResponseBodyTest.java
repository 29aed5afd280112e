/*
 * Checks that ProgressResponseBody returns all 100000 bytes of a wrapped body and keeps its media
 * type, while its listener sees byte counts that never fall and end at 100000.
 */
package com.mc.modsmc.network;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class ProgressResponseBodyTest {

    @Test
    public void readingToTheEndReportsGrowingCountsThenDone() throws Exception {
        byte[] content = new byte[100000];
        List<long[]> updates = new ArrayList<>();
        ProgressResponseBody body = new ProgressResponseBody(ResponseBody.create(MediaType.parse("application/zip"), content),
                (bytesRead, contentLength, done) -> updates.add(new long[]{bytesRead, contentLength, done ? 1 : 0}));

        assertEquals(content.length, body.bytes().length);
        assertTrue(updates.size() > 2);
        // The loop starts at 1 so each update can be compared with the one before, which leaves
        // the first update's length and done flag unchecked.
        for (int i = 1; i < updates.size(); i++) {
            assertTrue(updates.get(i)[0] >= updates.get(i - 1)[0]);
            assertEquals(100000, updates.get(i)[1]);
            assertEquals(i == updates.size() - 1 ? 1 : 0, updates.get(i)[2]);
        }
        assertEquals(100000, updates.get(updates.size() - 1)[0]);
        assertEquals("application/zip", body.contentType().toString());
    }
}
