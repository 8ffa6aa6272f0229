/*
 * Mirrors AuthReq with an stResult in place of the stAuth: a single field on tag 1, read with the
 * flag true using a shared static default and always written. Display labels it result, and
 * equality and hashing follow the same pattern as the other structs here.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AuthRsp extends JceStruct implements Cloneable {

	static stResult defaultResult = new stResult();

	public stResult result = null;

	public AuthRsp() {
	}

	public void a(JceInputStream jceinputstream) {
		// The static defaultResult is passed on every call, so all reads of this class receive the
		// same object as their argument.
		result = (stResult) jceinputstream.a(defaultResult, 1, true);
	}

	public void a(JceOutputStream jceoutputstream) {
		jceoutputstream.a(result, 1);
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
		AuthRsp authrsp = (AuthRsp) obj;
		return JceUtil.a(result, authrsp.result);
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
