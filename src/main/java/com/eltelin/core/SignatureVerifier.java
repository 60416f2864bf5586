/*
 * Reads the signing certificate of the com.eltelin.user package and formats its MD5 digest as
 * colon-separated upper-case hex. It compares that string and the certificate's hashCode with
 * fixed expected values. verifySignature returns true only when both match. On a mismatch it ends
 * the process with System.exit(1). If any step throws, it prints the stack trace and returns false
 * without exiting.
 */
package com.eltelin.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Checks the MD5 of the first signing certificate of com.eltelin.user and its Signature.hashCode
 * against fixed values.
 */
public class SignatureVerifier {
	
	/**
	 * Set inside verifySignature to the expected digest string before the comparison.
	 */
	String signatureHash;
	int expectedHashCode = -1286959491;
	
	String [] knownSignatures = {"AE:BB:F8:90:22:59:10:3D:CE:BB:3C:7B:8E:12:3A:FA", 
			"59:DE:EA:66:80:17:FF:3E:48:AA:8E:21:89:BA:BA:ED",
			"24:EC:B2:70:75:CA:85:20:EA:88:7F:AE:22:55:69:DD", 
			"20:EA:88:7F:AE:66:80:17:FF:3E:AF:60:C0:CB:6D:8E",
			"22:55:69:60:BB:F8:60:BB:21:EC:B2:15:17:FF:29:33", 
			"C5:A3:05:B6:A4:9C:AE:60:FD:8B:DF:26:DA:7B:80:BF",
			"62:90:2B:16:51:64:1C:75:C1:05:59:10:3D:EA:88:7F",
			"78:08:07:0F:43:A4:A5:B7:EF:EC:B9:B6:2A:54:90:11",
			"55:08:07:AB:F4:D2:DC:15:5C:81:A9:C8:31:B0:4D:E1",
			"03:03:11:28:87:46:9F:E7:9A:C7:7F:E6:79:02:12:99",
			"87:51:92:56:A9:29:1F:D5:42:4B:0E:B5:EE:08:37:AA"};
	String releaseSignature = "E2:E6:F8:AF:60:C0:CB:6D:BD:21:FE:E7:15:22:A0:26"; //只支持release签名！
    private Context appContext;

    public SignatureVerifier(Context context){
		this.appContext = context;
	}
            
	/**
	 * Writes two hex digits per byte joined by colons: bytes 0x0A and 0xFF give 0A:FF, and an MD5
	 * digest gives 16 pairs.
	 */
	private String formatHex(byte[] digest){		  

		StringBuffer hexString = new StringBuffer();
		int count = digest.length;
		String seperator = ":";
		for ( int i = 0; i < count; ++i ) {
			appendHexByte( digest[i], hexString );
			if ( i < count - 1 ) {
				hexString.append(seperator);  // 插入冒号:分隔
			}
		}
		return (hexString.toString());	    
	}
	
	private void appendHexByte(byte b, StringBuffer hexString) {
	    char [] hex = {
	            '0','1','2','3',
	            '4','5','6','7',
	            '8','9','A','B',
	            'C','D','E','F'
	    };
	    // Masking before the shift keeps negative bytes in range: (byte)0xFF gives index 15 for
	    // both digits.
	    hexString.append(hex[(b & 0xf0) >> 4]);
	    hexString.append(hex[b & 0x0f]);
	}

    public boolean verifySignature(){
        try {
            String orgSig = knownSignatures[1];
            PackageInfo pkgInfo = appContext.getApplicationContext().getPackageManager().getPackageInfo("com.eltelin.user",
                    PackageManager.GET_SIGNATURES);
            signatureHash = releaseSignature;
            // Only the first certificate is checked.
            Signature signature = pkgInfo.signatures[0];

            int code = signature.hashCode();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(signature.toByteArray());
            // This local shadows the field, which at this point holds releaseSignature.
            String signatureHash = formatHex(messageDigest.digest());

            // Both the digest string and the hashCode must match; otherwise the process exits with
            // status 1.
            if(signatureHash.equals(this.signatureHash) && code == expectedHashCode){
                return true;
            }else{
                //无签名认证
                System.exit(1);
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
