/*
 * Wraps AES in CBC mode with PKCS5 padding behind a pair of Ciphers built once from a key string
 * and an IV string, with byte, Base64 and hex entry points for each direction. getInstance lazily
 * builds one shared instance from an optional classpath properties file, while jiami builds a
 * fresh instance per call to turn stored user, device and clock data into a Base64 token.
 * getKeyByPass derives a hex string from a secret through PBKDF2.
 */
package com.tellevel.utils;

import android.content.Context;

import com.tellevel.controller.activitys.pay.aliPay.Base64;
import com.tellevel.server.http.SharedPreferencesFactory;
import com.tellevel.server.model.User;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	private static AES instance;
	private static final String DEFAULT_KEY_HEX_STRING="AES_KEY_HEX_PLACEHOLDER_32_CHARS";//16位，128bit
	private static final String DEFAULT_IV_HEX_STRING="110A0A2F2AD3F2F7E047112A620DE3D6";
	
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    private static final String CONFIG_FILE="/aesconfig.properties";
    
    /**
     * 初始化AES
     * @param keyHexString
     * @param ivHexString
     * @throws Exception
     */
	public AES(String keyHexString,String ivHexString) throws Exception{
		// Both strings must be exactly 32 characters, because hexString2ByteArray keeps every
		// other character, leaving 16 characters that give the 16 bytes of a 128-bit key and a
		// one-block IV when they are ASCII.
		if(keyHexString.length() != 32 || ivHexString.length() != 32){
			throw new Exception("key或iv值必须是32位");
		}
		byte[] keyByteArray = hexString2ByteArray(keyHexString);
		byte[] ivByteArray = hexString2ByteArray(ivHexString);
        SecretKeySpec  key = new SecretKeySpec(keyByteArray, "AES");
        IvParameterSpec iv = new IvParameterSpec(ivByteArray);		
        // Each direction has its own Cipher, and doFinal returns it to its initialised state, so
        // every later call reuses the same key and IV.
        encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key, iv);
        
        decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        decryptCipher.init(Cipher.DECRYPT_MODE, key, iv);

	}
	
	private static Properties properties=new Properties();
	
	/**
	 * 从配置文件中读取key和iv
	 * @return
	 * @throws Exception
	 */
	public static AES getInstance() throws Exception{
		if(instance == null){
			InputStream in=null;
			try{
			 // A missing resource or a failed load leaves properties empty so the defaults apply;
			 // the constructor still throws if a configured value is not 32 characters.
			 in=AES.class.getResourceAsStream(CONFIG_FILE);
			 if(in!=null)
			 properties.load(in);
			}catch(Exception e){
				
			}finally{
				if(in!=null)
					try{
					in.close();
					}catch(Exception e){}
			}
			instance=new AES(properties.getProperty("key", DEFAULT_KEY_HEX_STRING),
					properties.getProperty("iv", DEFAULT_IV_HEX_STRING));
		}
		return instance; 
	}
	
	/**
	 * 取字符串中每隔一位的字符，转成字节数组
	 * @param value
	 * @return
	 */
	public byte[] hexString2ByteArray(String value){
		// For "ABCDEF" the loop keeps indices 0, 2 and 4, giving "ACE", and returns the bytes of
		// that text in the platform default charset; no hex parsing takes place.
		String tmp = "";
		byte[] byteArray = new byte[value.length()/2];
		for(int i = 0 ;i < byteArray.length;i++){
			tmp += value.substring(i*2,i*2+1);
		}
		return tmp.getBytes();
	}
	
	/**
	 * 加密
	 * @param src
	 * @return
	 * @throws Exception
	 */
	public synchronized byte[] encript(byte[] src) throws Exception{
        // Synchronized because the Cipher shared by every caller of this object keeps state during
        // a doFinal call.
        return encryptCipher.doFinal(src);
	}

	
	/**
	 * encript 加密返回BASE64编码的字符串
	 * @param src
	 * @return
	 * @throws Exception
	 */
	public String encript(String src) throws Exception{
		byte[] dst = encript(src.getBytes());
		return Base64.encode(dst);
	}
	
	/**
	 * encript加密返回hex的字符串
	 * @param src
	 * @return
	 * @throws Exception
	 */
	public String encriptWithHex(String src) throws Exception{
		byte[] dstByteArray = encript(src.getBytes());
		StringBuffer sb = new StringBuffer();   
		for(int i =0;i<dstByteArray.length;i++){
			// Masking with 0xFF maps a negative byte into 0..255 and the padding keeps two digits
			// per byte, so 0x0A becomes "0A" and -1 becomes "FF".
			String hex=Integer.toHexString(0xFF&(dstByteArray[i]));
			if(hex.length()==1)
				sb.append('0');
			sb.append(hex);
		}
		return sb.toString().toUpperCase();
	}
	
	/**
	 *  解密
	 * @param src
	 * @return
	 * @throws Exception
	 */
	public synchronized byte[] decript(byte[] src) throws Exception{
        return decryptCipher.doFinal(src);
	}
	
	/**
	 * 解密BASE64编码的字符串
	 * @param src
	 * @return
	 * @throws Exception
	 */
	public String decript(String src) throws Exception{
		byte[] srcByteArray = decript(Base64.decode(src));
		return new String(srcByteArray);
	}
	
	public String decriptFromHex(String src) throws Exception{
		// Reads two hex digits at a time, reversing encriptWithHex; an odd trailing character is
		// ignored and a non-hex pair throws NumberFormatException.
		byte[] hexByteArray = new byte[src.length()/2];
		for(int i = 0;i < hexByteArray.length;i++){
			hexByteArray[i] = (byte)Integer.parseInt(src.substring(i*2,i*2+2),16);
		}
		byte[] dstByteArray =decript(hexByteArray);
		return new String(dstByteArray);
	}
	
	public static String getKeyByPass(String secret){
		try {
			// PBKDF2 derives the same 128-bit key from the same secret on every call and platform.
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		    // The IV string's bytes act as salt, with 10000 iterations and a 128-bit result, so
		    // the returned hex is 32 characters; any failure returns the empty string.
		    PBEKeySpec spec = new PBEKeySpec(secret.toCharArray(), DEFAULT_IV_HEX_STRING.getBytes(), 10000, 128);
		    byte[] keyByteArray = factory.generateSecret(spec).getEncoded();
		    return byteToHexString(keyByteArray);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	public static String byteToHexString(byte[] byteArray){
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i < byteArray.length;i++){
			// Integer.toHexString sign-extends negative bytes, so -128 gives "ffffff80" and only
			// its last two characters are kept; 0 to 15 give one digit and get a leading zero, so
			// 5 becomes "05".
			String hex=Integer.toHexString(byteArray[i]);
			if(hex.length()>3){
				sb.append(hex.substring(6));
			}else if(hex.length()<2){
				sb.append("0"+hex);
			}else{
				sb.append(hex);

			}

		}
		return sb.toString();
	}
	
	/**
	 * 生成服务端token
	 * id,token,key,时间戳 转大写后AES加密，返回BASE64编码的字符串
	 */
	public static String jiami(Context mContext) {
		User user=(User) Util.readUserInfot(mContext);
		// The stored "currtime" offset in seconds, default 0, is added to the device clock, so a
		// clock at 1000 seconds with an offset of -5 yields 995.
		long currtime=SharedPreferencesFactory.getSharedPreferences(mContext).getLong("currtime", 0);
		long utctime =(System.currentTimeMillis()/ 1000)+ currtime; // utc时间戳，精确到秒
		SharedPreferencesFactory.getSharedPreferences(mContext).getString("token", "");
		
		String aesKey = "110A0A2F2AD3F2F7E047112A620DE3D6";
		//用户未登录
		if (SharedPreferencesFactory.getSharedPreferences(mContext).getString("token","").equals("")||user==null) {
			String aesStr = "0," + Util.getIMEI(mContext)+ ","+aesKey + "," + utctime ;
			aesStr = aesStr.toUpperCase();
			String aesToken = "";
			try {
				AES aes = new AES(DEFAULT_KEY_HEX_STRING, aesKey);
				aesToken = aes.encript(aesStr);
				getInstance().decript(aesToken);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return aesToken;
		}else{
			//用户已经登录
			String id=user.getMemberId();
			String token=user.getToken();
			// The logged-in form replaces "0" and the IMEI with the member id and token, keeping
			// the same layout, key and IV.
			String aesStr=id+","+token+","+aesKey + ","+ utctime;
			aesStr = aesStr.toUpperCase();
			String aesToken = "";
			try {
				AES aes = new AES(DEFAULT_KEY_HEX_STRING, aesKey);
				aesToken = aes.encript(aesStr);
				getInstance().decript(aesToken);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return aesToken;
		}

	}
}
