/*
 * Caches audio files for a player: one process-wide Cache owns one Proxy over the audio folder in
 * the app's cache dir. getProxyUrl maps a url to a file named by its MD5. If the file exists, its
 * absolute path is returned. Otherwise the url is returned and a background thread downloads into
 * the name plus .tmp, renaming it into place only after the whole body has been read.
 */
package free.android.process.player;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>音频缓存</p> getProxy(context).getProxyUrl(url) gives the player the path of the copy in the
 * app's cache dir when there is one; else the url itself, while the audio is downloaded there in
 * the background (into a temporary file, renamed when complete).
 */
public class Cache {

    private static Cache _instance = null;

    /**
     * synchronized makes the lazy creation happen once across threads.
     */
    public static synchronized Cache getInstance() {
        if (_instance == null) {
            _instance = new Cache();
        }
        return _instance;
    }

    private Proxy proxy = null;

    public synchronized Proxy getProxy(Context context) {
        if (proxy == null) {
            // Created on the first call only; later calls return it even when given another
            // context.
            proxy = new Proxy(new File(context.getApplicationContext().getCacheDir(), "audio"));
        }
        return proxy;
    }

    public static class Proxy {

        private final File dir;
        private final Set<String> loading = new HashSet<>();

        Proxy(File dir) {
            this.dir = dir;
        }

        public String getProxyUrl(String url) {
            File file = new File(dir, name(url));
            // Only complete files exist under the final name, since downloads write to the .tmp
            // file first.
            if (file.exists()) {
                return file.getAbsolutePath();
            }
            download(url, file);
            return url;
        }

        /** The file name: the url's MD5 in hex. */
        private static String name(String url) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
                // %032x pads with leading zeros, so a digest that starts with a zero byte still
                // gives 32 hex digits.
                return String.format("%032x", new BigInteger(1, digest));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private void download(final String url, final File file) {
            synchronized (loading) {
                // add returns false when the url is already downloading, so a repeat request
                // starts no second thread.
                if (!loading.add(url)) return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File tmp = new File(file.getPath() + ".tmp");
                    try {
                        dir.mkdirs();
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        // Only a 200 response is saved; any other code writes nothing, and the
                        // next request tries again.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream in = connection.getInputStream();
                            OutputStream out = new FileOutputStream(tmp);
                            try {
                                byte[] buffer = new byte[8192];
                                int len;
                                while ((len = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, len);
                                }
                            } finally {
                                in.close();
                                out.close();
                            }
                            tmp.renameTo(file);
                        }
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // After a successful rename the .tmp file no longer exists, so this only
                        // removes a partial or failed download; the url is then released for later
                        // attempts.
                        tmp.delete();
                        synchronized (loading) {
                            loading.remove(url);
                        }
                    }
                }
            }).start();
        }
    }
}
