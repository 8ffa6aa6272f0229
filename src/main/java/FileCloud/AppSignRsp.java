/*
 * Pairs an stResult on tag 1 with an stAuth on tag 2 as a JceStruct. Reading passes a shared
 * static instance of each type along with the tag. Writing always emits result, and emits auth
 * only when it is non-null.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppSignRsp extends JceStruct implements Cloneable {

	/**
	 * Shared by every read of this class. It is passed to the stream call, not assigned to result.
	 */
	static stResult defaultResult = new stResult();

	static stAuth defaultAuth = new stAuth();

	public stResult result = null;

	public stAuth auth = null;

	public AppSignRsp() {
	}

	public void a(JceInputStream jceinputstream) {
		result = (stResult) jceinputstream.a(defaultResult, 1, true);
		auth = (stAuth) jceinputstream.a(defaultAuth, 2, false);
	}

	public void a(JceOutputStream jceoutputstream) {
		jceoutputstream.a(result, 1);
		// auth starts as null, so a freshly constructed response writes only tag 1.
		if (auth != null) {
			jceoutputstream.a(auth, 2);
		}
	}

	public void a(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.a(result, "result");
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
		AppSignRsp appsignrsp = (AppSignRsp) obj;
		return JceUtil.a(result, appsignrsp.result)
				&& JceUtil.a(auth, appsignrsp.auth);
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
