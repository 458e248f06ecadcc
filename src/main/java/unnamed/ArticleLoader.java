/*
 * Builds an AppConfig from JSON by trying sources in turn: an encrypted copy in the download
 * directory first, then a bundled asset, then a network URL. loadArticles chooses the path. If no
 * download copy exists, the asset is encrypted and copied to external storage (when mounted) or to
 * app-private storage, then read back. If that copy fails, the JSON is fetched from the URL
 * instead. Copies written to disk are encrypted with the CryptoHelper from the constructor, while
 * network responses are parsed as plain JSON. readStream, toStream and copyStream are the stream
 * helpers shared by these paths.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syvinor.marathinatak.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ArticleLoader {

    /**
     * Gson date pattern used by every parser built in this class, so date fields in the JSON must
     * match it.
     */
    private static final String DATE_FORMAT = "M/d/yy hh:mm a";

    AppUtils connectivity;
    Context context;
    private DownloadHelper storage;
    /**
     * Name of the bundled asset, also used as the file name for every on-disk copy; read from a
     * string resource.
     */
    String assetName;
    /**
     * Remote JSON address; loadArticles and isUpdateAvailable read it from here.
     */
    String jsonUrl;
    /**
     * If CryptoHelper.getInstance throws in the constructor, the exception is only printed and
     * this field stays null.
     */
    CryptoHelper crypto;

    /**
     * Resolves names from string resources and creates the helpers; other methods read these
     * fields, so they rely on this having run.
     */
    public ArticleLoader(Context cntx, String encryptedFile) {
        this.context = cntx;
        storage = new DownloadHelper(context);
        connectivity = new AppUtils(cntx);
        assetName = cntx.getString(R.string.Json_name_in_assets);
        jsonUrl = cntx.getString(R.string.str_json_url);
        try {
            crypto = CryptoHelper.getInstance(cntx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts and parses the file named by the Json_name_in_assets resource in the download
     * directory; returns an empty AppConfig, not null, when the file is absent, while decryption
     * errors propagate to the caller.
     */
    public AppConfig loadArticlesFromFile(String jsonUrl, String jsonFileName) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        AppConfig data = new AppConfig();
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat(DATE_FORMAT);
        Gson mGson = gsonb.create();
        String jsonFileLocation;
        String assetFileName;

        assetFileName = context.getResources().getString(R.string.Json_name_in_assets);

        // Plain concatenation, so the path lands inside the directory only if getDownloadDir ends
        // with a separator.
        jsonFileLocation = storage.getDownloadDir() + assetFileName;
        File jsonFile = new File(jsonFileLocation);
        if (jsonFile.exists()) {
            FileInputStream is;

            is = new
                    FileInputStream(jsonFile);
            // readStream closes the stream, so no separate close is needed here.
            String encrypted = readStream(is);
            String decrypted = crypto.decrypt(encrypted);

            data = mGson.fromJson(decrypted, AppConfig.class);
        } else {
            AppLog.warn("parseArticlesOffline : ", "File Not Found");
        }


        return data;
    }


    /**
     * Entry point; any exception along the chosen path is printed and yields null. Example: no
     * download copy, storage mounted, asset copy succeeds, so loadArticlesFromFile reads the
     * freshly encrypted copy.
     */
    public AppConfig loadArticles() {
        AppConfig articles = null;
        try {
            File file = new File(storage.getDownloadDir() + assetName
                    );
            if (file.exists())
                articles = loadArticlesFromFile(jsonUrl,
                        assetName);
            else {
                // Storage state picks the destination of the asset copy: the download directory
                // when mounted, the app files directory otherwise.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    if (copyAssetToStorage(assetName)) {
                        articles = loadArticlesFromFile(jsonUrl,
                                assetName);
                    } else {
                        articles = fetchArticles(jsonUrl,
                                assetName);
                    }
                } else {
                    if (copyAssetToInternalStorage(assetName)) {
                        // Reads the private copy under getFilesDir that copyAssetToInternalStorage
                        // just wrote.
                        articles = loadArticlesFromCache(jsonUrl,
                                assetName);
                    } else {
                        articles = fetchArticles(jsonUrl,
                                assetName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return articles;

    }


    /**
     * Joins all lines with their terminators dropped, decoding with the platform default charset;
     * an empty stream gives "". The reader, and with it the stream, is closed even when reading
     * throws, and a failure on close is printed, not rethrown.
     */
    public String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {

            reader = new BufferedReader(new InputStreamReader(is));

            // Example: input "a\nb\n" produces "ab".
            for (String line = reader.readLine(); line != null; line = reader
                    .readLine()) {
                sb.append(line);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }


    public InputStream toStream(String str) {
        InputStream inputStream = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch is not
            // expected to run.
            inputStream = new ByteArrayInputStream(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Writes the stream to fileName in the download directory, creating the directory and
     * replacing any existing file. Returns true only after copying and closing finish; any
     * exception is printed and gives false. The input stream is closed only on success.
     */
    public boolean saveFile(String fileName, InputStream input) {
        AppLog.info("writing file", fileName + ":" + fileName);
        boolean completed = false;
        try {
            File downloadDir = new File(new DownloadHelper(context).getDownloadDir());
            if (!downloadDir.exists())
                downloadDir.mkdirs();

            File file = new File(new DownloadHelper(context).getDownloadDir() + "/" + fileName);

            AppLog.debug("DOWNOAD HELPER", "to " + file.getPath());


            if (file.exists()) {
                file.delete();
            }
            OutputStream output = new FileOutputStream(file);
            copyStream(input, output);
            input.close();
            output.flush();
            output.close();
            completed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return completed;
    }


    /**
     * Online: downloads the JSON, stores an encrypted copy under encFileName and parses the
     * plaintext, with errors caught and an empty AppConfig returned. Offline: decrypts the
     * download-directory copy named by assetName, and exceptions there propagate.
     */
    public AppConfig fetchArticles(String url, String encFileName) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        AppConfig articleData = new AppConfig();
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat(DATE_FORMAT);
        Gson mGson = gsonb.create();
        if (connectivity.isNetworkAvailable()) {
            try {
                URL url_link = new URL(url);
                URLConnection urlConn = url_link.openConnection();
                // A JVM-wide system property, so it is visible to every HTTP client in the process
                // that reads it.
                System.setProperty("http.keepAlive", "false");
                urlConn.connect();
                InputStream is = urlConn.getInputStream();
                String tempResponse;
                tempResponse = readStream(is);
                // the downloaded copy is stored encrypted
                saveFile(encFileName, toStream(crypto.encrypt(tempResponse)));
                // Parsing runs after the save, so a response that fails to parse has already been
                // written to disk.
                articleData = mGson.fromJson(tempResponse, AppConfig.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FileInputStream is;

            File jsonFile;

            jsonFile = new File(storage.getDownloadDir() + assetName);

            if (jsonFile.exists()) {
                is = new
                        FileInputStream(jsonFile);
                String encrypted;
                encrypted = readStream(is);
                articleData = mGson
                        .fromJson(crypto.decrypt(encrypted), AppConfig.class);
            } else {
                AppLog.warn("parseArticles : ", "File Not Found");
            }
        }
        return articleData;
    }

    /**
     * Reads the app-private copy; returns an empty AppConfig if it is missing.
     */
    public AppConfig loadArticlesFromCache(String url, String encFileName) throws IOException {
        AppConfig data = new AppConfig();
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat(DATE_FORMAT);
        Gson mGson = gsonb.create();
        File jsonFile = new File(context.getFilesDir() + File.separator + assetName);
        String decrypted;
        if (jsonFile.exists()) {
            FileInputStream is;
            is = new FileInputStream(jsonFile);
            String encrypted;
            encrypted = readStream(is);
            try {
                decrypted = crypto.decrypt(encrypted);
            } catch (Exception e) {
                // If decryption throws, the content is parsed as plain JSON, so an unencrypted
                // copy still loads.
                decrypted = encrypted;
                e.printStackTrace();
            }

            data = mGson.fromJson(decrypted, AppConfig.class);

        } else {

            AppLog.warn("parseArticlesOffline : ", "File Not Found");
        }

        return data;
    }

    /**
     * Downloads and parses JSON from the given URL, then saves an encrypted copy as Version.json
     * in the download directory. Returns null when offline or when parsing fails; an error after
     * parsing still returns the parsed result.
     */
    public AppConfig fetchAndCacheVersion(String jsonUrl, String filename) {
        AppConfig articles = null;
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat(DATE_FORMAT);
        Gson mGson = gsonb.create();
        if (connectivity.isNetworkAvailable()) {
            try {
                URL url = new URL(jsonUrl);
                URLConnection urlConn = url.openConnection();
                System.setProperty("http.keepAlive", "false");
                urlConn.connect();
                InputStream is = urlConn.getInputStream();
                String response;
                response = readStream(is);
                articles = mGson.fromJson(response,
                        AppConfig.class);
                // A local CryptoHelper obtained here shadows the crypto field within this block.
                CryptoHelper crypto = CryptoHelper
                        .getInstance(context);
                response = crypto.encrypt(response);

                // saveFile's result is ignored, so a failed write does not change the return
                // value.
                saveFile("Version.json", toStream(response));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return articles;
    }

    /**
     * No versions are compared: it downloads jsonUrl, overwrites the asset copy through
     * storage.saveStream and returns true when that save succeeds. An IOException gives false, and
     * if encryption throws, the plaintext response is saved instead.
     */
    public boolean isUpdateAvailable() {
        boolean isUpdateAvailable = false;

        URL url = null;
        try {
            url = new URL(jsonUrl);
            URLConnection urlConn = url.openConnection();
            System.setProperty("http.keepAlive", "false");
            urlConn.connect();
            InputStream is = urlConn.getInputStream();
            String response;
            response = readStream(is);

            try {
                response = crypto.encrypt(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (storage.saveStream(assetName,
                    toStream(response))) {
                isUpdateAvailable = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return isUpdateAvailable;
    }

    /**
     * Reads the asset named by the assetName field, encrypts it and writes it to the download
     * directory; returns true once the copy is written and false on an IOException.
     */
    public boolean copyAssetToStorage(String jsonFileName) {
        AppLog.debug("ParserCls", "started copying file from assets");
        boolean copied = false;
        AssetManager assetManager = context.getAssets();
        String path = storage.getDownloadDir() + assetName;
        // The directory must exist before FileOutputStream opens a file in it, or that open throws
        // FileNotFoundException.
        File file = new File(storage.getDownloadDir() + "/");
        if (!file.exists())
            file.mkdirs();
        try {
            File outFile = new File(path);
            InputStream in = assetManager.open(assetName);
            String encrypted = readStream(in);
            try {

                // On success, the asset stream, already closed by readStream, is replaced with a
                // stream over the ciphertext.
                encrypted = crypto.encrypt(encrypted);
                in = toStream(encrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }
            OutputStream out = new FileOutputStream(outFile);
            copyStream(in, out);
            in.close();
            out.flush();
            out.close();
            AppLog.debug("ParserCls", "success copying file from assets");
            copied = true;
        } catch (IOException e) {
            AppLog.debug("ParserCls", "failure copying file from assets");
            e.printStackTrace();
        }

        return copied;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and closes neither stream, which is left to
     * callers. Example: 2500 bytes are written as 1024, 1024, 452.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        int bytesRead;
        byte[] buffer = new byte[1024];
        while ((bytesRead = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Writes the encrypted asset text to getFilesDir/assetName twice: through a FileWriter, then
     * through openFileOutput on the same path, so the file ends with the second write. If
     * encryption throws, plaintext is written, which loadArticlesFromCache accepts. Returns true
     * only after both writes finish.
     */
    public boolean copyAssetToInternalStorage(String jsonFileName) {
        AppLog.debug("TAG",
                "copyFileFromAssetsToInternalStorage started copying file from assets");

        boolean copied = false;
        try {

            BufferedWriter bWriter = new BufferedWriter(new FileWriter(new File(
                    context.getFilesDir() + File.separator + assetName)));
            InputStream in = null;
            in = context.getAssets().open(assetName);

            String dataString = readStream(in);
            try {
                dataString = crypto.encrypt(dataString);
                toStream(dataString);

            } catch (Exception e) {
                e.printStackTrace();
            }
            bWriter.write(dataString);
            bWriter.close();
            FileOutputStream outputStream = null;
            // MODE_PRIVATE truncates the file and limits it to this app; getBytes uses the
            // platform default charset.
            outputStream = context.openFileOutput(assetName,
                    Context.MODE_PRIVATE);
            outputStream.write(dataString.getBytes());
            outputStream.close();
            copied = true;
            AppLog.debug("TAG",
                    "copyFileFromAssetsToInternalStorage finished copying file from assets");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppLog.debug("TAG",
                    "copyFileFromAssetsToInternalStorage failed copying file from assets");

        } catch (IOException e) {

            e.printStackTrace();
            AppLog.debug("TAG",
                    "copyFileFromAssetsToInternalStorage failed copying file from assets");
        }
        return copied;
    }

}
