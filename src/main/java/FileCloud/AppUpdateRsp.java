/*
 * Wraps one stResult on tag 0 as a JceStruct, read with the flag false. Reading hands the stream
 * the shared static defaultResult. Writing emits tag 0 only when result is non-null, so a freshly
 * built instance, whose result is null, writes no fields.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppUpdateRsp extends JceStruct implements Cloneable {

	static stResult defaultResult = new stResult();

	public stResult result = null;

	public AppUpdateRsp() {
	}

	public void a(JceInputStream jceinputstream) {
		result = (stResult) jceinputstream.a(defaultResult, 0, false);
	}

	public void a(JceOutputStream jceoutputstream) {
		if (result != null) {
			jceoutputstream.a(result, 0);
		}
	}

	public void a(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.a(result, "result");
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
		AppUpdateRsp appupdatersp = (AppUpdateRsp) obj;
		// Equality depends only on result, while hashCode below returns 0 regardless of it.
		return JceUtil.a(result, appupdatersp.result);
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
