package DalneRio;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 7zAES: AES-256 in CBC mode with a key hashed from salt and password by SHA-256 over
 * 2^cycles rounds. Properties: [cycles | 0x80 salt | 0x40 iv, sizes, salt, iv]. The encoder pads
 * the data with zeros to whole blocks; the decoder's expected size cuts them off.
 */
class AesCoder extends PipeCoder
{
	private byte[] password;

	public AesCoder(boolean isEncoder)
	{
		super(0x06F10701L, isEncoder);
	}

	public void setPassword(char[] password)
	{
		// The password is kept as UTF-16LE bytes, two per char, and these bytes are what the key
		// derivation hashes.
		this.password = new String(password).getBytes(StandardCharsets.UTF_16LE);
	}

	private Cipher cipher(int mode) throws IOException
	{
		// Both directions need a password. Without one, opening the stream fails before any data
		// is read.
		if(password == null)
			throw new IOException("A password is required");
		// cycles is the low 6 bits of b0. Bits 7 and 6 each add 1 to the salt and IV sizes, and
		// b1's high and low nibbles add the rest. For example, b0 = 0xC0 | 19 and b1 = 0x0F give
		// 2^19 rounds, salt 1 byte and IV 16 bytes.
		int b0 = props[0] & 0xFF, b1 = props[1] & 0xFF, cycles = b0 & 0x3F;
		int saltSize = ((b0 >> 7) & 1) + (b1 >> 4), ivSize = ((b0 >> 6) & 1) + (b1 & 0x0F);
		byte[] salt = Arrays.copyOfRange(props, 2, 2 + saltSize);
		// The IV is padded with zeros to the 16 bytes CBC needs.
		byte[] iv = Arrays.copyOf(Arrays.copyOfRange(props, 2 + saltSize, 2 + saltSize + ivSize), 16);
		try
		{
			byte[] key = new byte[32];
			// With cycles 0x3F there is no hashing: the key is the salt, then as many password
			// bytes as fit, zero-filled to 32.
			if(cycles == 0x3F)
			{
				System.arraycopy(salt, 0, key, 0, saltSize);
				System.arraycopy(password, 0, key, saltSize, Math.min(password.length, 32 - saltSize));
			}
			else
			{
				MessageDigest sha = MessageDigest.getInstance("SHA-256");
				byte[] counter = new byte[8];
				// 2^cycles rounds, e.g. cycles 19 gives 524288 rounds of salt, password and
				// counter.
				for(long round = 0; round < (1L << cycles); round++)
				{
					sha.update(salt);
					sha.update(password);
					sha.update(counter);
					// 8-byte little-endian counter: the low byte is incremented, and a carry moves
					// on only when a byte wraps to 0.
					for(int i = 0; i < 8 && ++counter[i] == 0; i++)
						;
				}
				key = sha.digest();
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return cipher;
		}
		catch(GeneralSecurityException e)
		{
			throw new IOException(e);
		}
	}

	@Override
	protected OutputStream encoding(OutputStream out) throws IOException
	{
		return new FilterOutputStream(new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE)))
		{
			private long count;

			@Override
			public void write(byte[] b, int off, int len) throws IOException
			{
				out.write(b, off, len);
				count += len;
			}

			@Override
			public void close() throws IOException
			{
				// Pads with -count & 15 zeros to complete the last block, e.g. 20 bytes written
				// gives 12 zeros.
				out.write(new byte[(int)(-count & 15)]);
				out.close();
			}
		};
	}

	@Override
	protected InputStream decoding(InputStream in) throws IOException
	{
		return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE));
	}
}
