/*
 * Combines an stAuth on tag 0 with a list of AppKeyPair entries on tag 1 as a JceStruct, both read
 * with the flag false. Reads pass static defaults for both fields; the list is primed with one
 * empty AppKeyPair in the static block. Writes skip either field when it is null, so a new
 * instance writes nothing.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AppUpdateReq extends JceStruct implements Cloneable {

	static stAuth defaultAuth = new stAuth();

	static ArrayList<AppKeyPair> defaultKeys = new ArrayList<AppKeyPair>();

	public stAuth auth = null;

	public ArrayList<AppKeyPair> keys = null;

	public AppUpdateReq() {
	}

	public void a(JceInputStream jceinputstream) {
		auth = (stAuth) jceinputstream.a(defaultAuth, 0, false);
		keys = (ArrayList) jceinputstream.a((Object) defaultKeys, 1, false);
	}

	public void a(JceOutputStream jceoutputstream) {
		if (auth != null) {
			jceoutputstream.a(auth, 0);
		}
		if (keys != null) {
			jceoutputstream.a(keys, 1);
		}
	}

	public void a(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.a(auth, "auth");
		jcedisplayer.a(keys, "keys");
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
		AppUpdateReq appupdatereq = (AppUpdateReq) obj;
		return JceUtil.a(auth, appupdatereq.auth)
				&& JceUtil.a(keys, appupdatereq.keys);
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

	static {
		// Class initialization runs the defaultKeys field initializer first. This line therefore
		// adds to an existing empty list, leaving it with one element.
		AppKeyPair appkeypair = new AppKeyPair();
		defaultKeys.add(appkeypair);
	}
}
