/*
 * Computes a file's MD5 in hex after reading the whole file into memory; any failure gives null.
 */
package cn.solnorix.x2.fdfs.util;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

public class DigestUtil {

	public static String getMd5DigestFile(String path) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(
					Files.readAllBytes(Paths.get(path)));
			// BigInteger drops leading zero bytes; %032x pads the digest back to 32 digits.
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
