/*
 * Wraps a single stAuth on tag 0 as a JceStruct, read with the flag false. A static stAuth
 * instance is handed to every read call. The writer emits nothing when auth is null, as it is
 * after construction.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppStatReq extends JceStruct implements Cloneable {

	static stAuth defaultAuth = new stAuth();

	public stAuth auth = null;

	public AppStatReq() {
	}

	public void a(JceInputStream jceinputstream) {
		auth = (stAuth) jceinputstream.a(defaultAuth, 0, false);
	}

	public void a(JceOutputStream jceoutputstream) {
		if (auth != null) {
			jceoutputstream.a(auth, 0);
		}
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
		AppStatReq appstatreq = (AppStatReq) obj;
		// Equality rests on the one auth field. A null argument returns false before the cast.
		return JceUtil.a(auth, appstatreq.auth);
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
