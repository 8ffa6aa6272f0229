/*
 * Groups an stResult, a list of AppKeyPair entries and two longs, ctime and mtime, on tags 0 to 3,
 * all read with the flag false. Reading hands the stream a static stResult and a static
 * one-element key list. Writing skips result and keys when they are null but always writes both
 * longs, which start at 0.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AppStatRsp extends JceStruct implements Cloneable {

	static stResult defaultResult = new stResult();

	/**
	 * The static block at the bottom of the class fills this list with one empty AppKeyPair. This
	 * list, not keys, is what the read call for tag 1 receives.
	 */
	static ArrayList<AppKeyPair> defaultKeys = new ArrayList<AppKeyPair>();

	public stResult result = null;

	public ArrayList<AppKeyPair> keys = null;

	public long ctime = 0L;

	public long mtime = 0L;

	public AppStatRsp() {
	}

	public void a(JceInputStream jceinputstream) {
		result = (stResult) jceinputstream.a(defaultResult, 0, false);
		keys = (ArrayList) jceinputstream.a((Object) defaultKeys, 1, false);
		ctime = jceinputstream.a(ctime, 2, false);
		mtime = jceinputstream.a(mtime, 3, false);
	}

	public void a(JceOutputStream jceoutputstream) {
		if (result != null) {
			jceoutputstream.a(result, 0);
		}
		if (keys != null) {
			jceoutputstream.a(keys, 1);
		}
		// ctime and mtime are primitives, so unlike result and keys they need no null check and
		// are always written.
		jceoutputstream.a(ctime, 2);
		jceoutputstream.a(mtime, 3);
	}

	public void a(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.a(result, "result");
		jcedisplayer.a(keys, "keys");
		jcedisplayer.a(ctime, "ctime");
		jcedisplayer.a(mtime, "mtime");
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
		AppStatRsp appstatrsp = (AppStatRsp) obj;
		return JceUtil.a(result, appstatrsp.result)
				&& JceUtil.a(keys, appstatrsp.keys)
				&& JceUtil.a(ctime, appstatrsp.ctime)
				&& JceUtil.a(mtime, appstatrsp.mtime);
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
		// Runs once at class load, after the field initializer has created defaultKeys. The list
		// ends up holding exactly one AppKeyPair with empty secretId and secretKey.
		AppKeyPair appkeypair = new AppKeyPair();
		defaultKeys.add(appkeypair);
	}
}
