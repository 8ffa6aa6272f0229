/*
 * Holds two strings, secretId and secretKey, as a JceStruct. It can be read from a JceInputStream,
 * written to a JceOutputStream and rendered into a StringBuilder through JceDisplayer. Both
 * directions use tag 1 for secretId and tag 2 for secretKey, and both fields are read with the
 * flag true.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppKeyPair extends JceStruct implements Cloneable {

	public String secretId = "";

	public String secretKey = "";

	public AppKeyPair() {
	}

	/**
	 * Reading and writing use the same tags. Changing a tag in one method without changing it in
	 * the other would break the pairing.
	 */
	public void a(JceInputStream jceinputstream) {
		secretId = jceinputstream.a(1, true);
		secretKey = jceinputstream.a(2, true);
	}

	public void a(JceOutputStream jceoutputstream) {
		jceoutputstream.a(secretId, 1);
		jceoutputstream.a(secretKey, 2);
	}

	public void a(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.a(secretId, "secretId");
		jcedisplayer.a(secretKey, "secretKey");
	}

	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException cloneexception) {
			assert false;
		}
		return obj;
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		AppKeyPair appkeypair = (AppKeyPair) obj;
		return JceUtil.a(secretId, appkeypair.secretId)
				&& JceUtil.a(secretKey, appkeypair.secretKey);
	}

	/**
	 * Returns 0 for every instance, so all instances share one hash value. A stack trace is
	 * printed on each call.
	 */
	public int hashCode() {
		int i = 0;
		try {
			throw new Exception("Need define key first!");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return i;
	}
}
