/*
 * Declares one callback taking bytes read, content length and a done flag.
 */
package com.mc.modsmc.network;

public interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
