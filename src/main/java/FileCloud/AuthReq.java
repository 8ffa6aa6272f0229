/*
 * Holds one stAuth on tag 1 as a JceStruct, read with the flag true and written without a null
 * check. The static defaultAuth is passed to every read, while auth itself begins as null.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AuthReq extends JceStruct implements Cloneable {

	static stAuth defaultAuth = new stAuth();

	public stAuth auth = null;

	public AuthReq() {
	}

	public void a(JceInputStream jceinputstream) {
		auth = (stAuth) jceinputstream.a(defaultAuth, 1, true);
	}

	public void a(JceOutputStream jceoutputstream) {
		// auth is written on tag 1 whatever its value, matching the tag used when reading.
		jceoutputstream.a(auth, 1);
	}

	public void a(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.a(auth, "auth");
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
		AuthReq authreq = (AuthReq) obj;
		return JceUtil.a(auth, authreq.auth);
	}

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
