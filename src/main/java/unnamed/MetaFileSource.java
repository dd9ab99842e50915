package unnamed;

import android.util.Log;

import com.belrelix.securedocs.core.model.MetaFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.crypto.Cipher;

/**
 * Supplies a stored file's decrypted content, read from the encrypted file it holds.
 */
public class MetaFileSource extends FileSource {

    public final MetaFile metaFile;
    public final SourceType type;
    public final File file;

    public MetaFileSource(MetaFile metaFile, SourceType type, File file) {
        this.metaFile = metaFile;
        this.type = type;
        this.file = file;
    }

    @Override
    public SourceType getType() {
        return type;
    }

    /**
     * Reports the original plaintext size, not the length of the encrypted file.
     */
    @Override
    public long getSize() {
        return metaFile.originalFileSize;
    }

    @Override
    public void writeContent(ContentConsumer contentConsumer) throws IOException {
        FileInputStream fis = null;
        DecodingInputStream dis = null;
        ContentHandle encryptedContent = null;
        try {
            fis = new FileInputStream(file);
            dis = new DecodingInputStream(fis, AesCrypto.createCipher(Cipher.DECRYPT_MODE));
            encryptedContent = ContentFactory.fromStream(dis);
            contentConsumer.writeAll(encryptedContent);
        } catch (Exception e) {
            Log.e(MetaFileSource.class.getSimpleName(), e.getMessage(), e);
        }
        finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(dis);
            IoUtils.closeQuietly(encryptedContent);
        }
    }
}
