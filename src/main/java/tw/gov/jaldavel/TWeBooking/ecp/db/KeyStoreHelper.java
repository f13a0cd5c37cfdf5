/*
 * Keeps one RSA key pair under the alias SQL_CIPHER_ALIAS in the Android keystore and hands out
 * its public key as Base64 text. The constructor loads the "AndroidKeyStore" provider and creates
 * the pair only if the alias is missing, so later runs reuse the stored pair. getInstance caches a
 * single helper. getPublicKey uses the key kept at creation time or reads it back from the stored
 * certificate.
 */
package tw.gov.jaldavel.TWeBooking.ecp.db;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class KeyStoreHelper {
    private KeyStore keyStore;
    /**
     * Set only when this instance generated the pair, or on the first getPublicKey lookup.
     */
    private PublicKey publicKey;
    private static KeyStoreHelper instance;
    private final String SQL_CIPHER_ALIAS = "SQL_CIPHER_ALIAS";

    public KeyStoreHelper() {
        initKeyStore();
    }

    /**
     * Synchronized so that concurrent first calls build only one helper.
     */
    public static synchronized KeyStoreHelper getInstance() {
        if (instance == null) {
            instance = new KeyStoreHelper();
        }
        return instance;
    }

    private void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // load(null) is required before AndroidKeyStore can be queried; this provider takes no
            // stream or password.
            keyStore.load(null);
            createNewKeys();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createNewKeys() {
        try {
            // A pair already stored under the alias is kept, so the public key stays the same
            // across launches.
            if (!keyStore.containsAlias(SQL_CIPHER_ALIAS)) {
                // Create new key if needed
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The self-signed certificate runs from now until one year later, with serial
                // number 1.
                end.add(Calendar.YEAR, 1);
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                // Needs the application context from WELVEBEXApplication, so that context must
                // exist before the first getInstance call.
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(WELVEBEXApplication.getWELVEBEXApplicationContext())
                        .setAlias(SQL_CIPHER_ALIAS)
                        .setSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
                generator.initialize(spec);

                KeyPair keyPair = generator.generateKeyPair();
                publicKey = keyPair.getPublic();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPublicKey(){
        if(publicKey==null){
            try {
                // AndroidKeyStore entries are read with a null protection parameter; the entry is
                // cast to a private key entry because an RSA pair was stored under this alias.
                KeyStore.Entry entry = keyStore.getEntry(SQL_CIPHER_ALIAS, null);
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)entry;
                publicKey = privateKeyEntry.getCertificate().getPublicKey();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnrecoverableEntryException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
        }
        byte[] encoded = publicKey.getEncoded();
        // Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline, so the
        // returned text spans several lines.
        String publicKey = new String(Base64.encode(encoded, Base64.DEFAULT));
        return publicKey;
    }
}
