/*
 * Upload body that decrypts an encrypted local file while OkHttp writes it, so the request carries
 * the decrypted bytes. The media type comes from the constructor and the length from the MetaFile.
 */
package unnamed;

import android.util.Log;

import com.belrelix.securedocs.core.model.MetaFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class MetaFileSource extends RequestBody {

    public final MetaFile metaFile;
    public final MediaType type;
    public final File file;

    public MetaFileSource(MetaFile metaFile, MediaType type, File file) {
        this.metaFile = metaFile;
        this.type = type;
        this.file = file;
    }

    @Override
    public MediaType contentType() {
        return type;
    }

    @Override
    public long contentLength() {
        // The declared length is the original size, not the length of the encrypted file on disk,
        // because writeTo emits decrypted bytes.
        return metaFile.originalFileSize;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        FileInputStream fis = null;
        CipherInputStream dis = null;
        Source decryptedContent = null;
        try {
            fis = new FileInputStream(file);
            // Each call reopens the file and creates a new decrypting cipher, so a repeated write
            // starts again from the first byte.
            dis = new CipherInputStream(fis, AesCrypto.createCipher(Cipher.DECRYPT_MODE));
            decryptedContent = Okio.source(dis);
            sink.writeAll(decryptedContent);
        } catch (Exception e) {
            Log.e(MetaFileSource.class.getSimpleName(), e.getMessage(), e);
            // The upload fails rather than sending empty or cut content.
            throw new IOException(e);
        }
        finally {
            // All three streams are closed quietly whether or not the copy succeeded.
            Util.closeQuietly(fis);
            Util.closeQuietly(dis);
            Util.closeQuietly(decryptedContent);
        }
    }
}
