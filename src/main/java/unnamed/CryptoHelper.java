/*
 * Encrypts strings with AES, using a key built from the app's own package name. getInstance keeps
 * one shared helper and swaps in the latest Context on each call; the key methods read the package
 * name through that Context. encrypt and decrypt both use the 32-byte long key and wrap the
 * ciphertext in Base64, so decrypt only undoes text that encrypt produced under the same package
 * name.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {

	static CryptoHelper instance;
	
	Context context;
	
	private int maxSize = 5*1024*1024;
	
	// 16-byte key derived from the package name
	private byte[] getKeyBytes(){
		String pkgName = context.getApplicationContext().getPackageName();
		
		if(pkgName.length()>16){
			pkgName = pkgName.substring(0, 16);
		}else if(pkgName.length()<16){
			// Short names are doubled until they reach 16 characters, then cut; for a 5-character
			// name, times is 3 and the length goes 5, 10, 20, stopping at 20, which is trimmed to
			// 16.
			int times = 16/pkgName.length();
			for(int i=0; i < times && pkgName.length() < 16; i++){
				pkgName+=pkgName;
			}
			if(pkgName.length()>16){
				pkgName = pkgName.substring(0, 16);
			}
		}
		
		// Android package names are ASCII, so 16 characters give 16 bytes, the size of an AES-128
		// key.
		return pkgName.getBytes();
	}
	public Key getKey(){
		return new SecretKeySpec(getKeyBytes(), "AES");
	}
	public Key getLongKey(){
		return new SecretKeySpec(getLongKeyBytes(), "AES");
	}
	private CryptoHelper(Context context){
		this.context = context;
	}
	/**
	 * Later calls replace the stored Context, so the key always comes from the Context passed most
	 * recently.
	 */
	public static CryptoHelper getInstance(Context context){
		if(instance!=null){
			instance.context = context;
		}else{
			instance = new CryptoHelper(context);
		}
		return instance;
	}
	public  String encrypt(String message) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		//	convert the message to bytes	
		byte[] clearText = message.getBytes();
		//setup the algorithm
		Cipher cipher = Cipher.getInstance("AES");
		//initialise the cipher
		cipher.init(Cipher.ENCRYPT_MODE, getLongKey());
		//the cryptic text as byte array
		byte[] cipherText = cipher.doFinal(clearText);
		
		// Base64.DEFAULT inserts line breaks in long output; decrypt decodes with the same flag.
		return Base64.encodeToString(cipherText, Base64.DEFAULT);
	}
	
	public  String decrypt(String encryptedString) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		byte [] cipherText = Base64.decode(encryptedString, Base64.DEFAULT);
		//setup the algorithm		
		Cipher cipher = Cipher.getInstance("AES");
		//initialise the cipher		
		cipher.init(Cipher.DECRYPT_MODE, getLongKey());
		byte[] decryptedText = cipher.doFinal(cipherText);
		// The bytes become a String with the platform default charset, matching getBytes in
		// encrypt.
		return new String(decryptedText);
	}
	// 32-byte key: the 16-byte package-name key repeated twice
	public byte[] getLongKeyBytes(){
		String pkgName = context.getApplicationContext().getPackageName();
		
		if(pkgName.length()>16){
			pkgName = pkgName.substring(0, 16);
		}else if(pkgName.length()<16){
			int times = 16/pkgName.length();
			for(int i=0; i < times && pkgName.length() < 16; i++){
				pkgName+=pkgName;
			}
			if(pkgName.length()>16){
				pkgName = pkgName.substring(0, 16);
			}
		}
		// Appending the 16-character key to itself gives 32 characters, hence a 256-bit AES key.
		pkgName+=pkgName;
		
		return pkgName.getBytes();
	}
	
}
