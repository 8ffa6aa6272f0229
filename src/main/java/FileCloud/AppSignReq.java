/*
 * Carries appid, secret_id, a long expired, fileid and bucket as a JceStruct, with read, write and
 * display methods over tags 1, 2, 3, 4 and 6. Tags 1 and 2 are read with the flag true and the
 * rest with false. The writer always emits the first three fields but skips fileid and bucket when
 * they are null.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppSignReq extends JceStruct implements Cloneable {

	public String appid = "";

	public String secret_id = "";

	public long expired = 0L;

	public String fileid = "";

	public String bucket = "";

	public AppSignReq() {
	}

	/**
	 * Tag 5 is used by neither method; bucket sits on tag 6. The expired read passes the field's
	 * own current value, which is 0 on a new instance.
	 */
	public void a(JceInputStream jceinputstream) {
		appid = jceinputstream.a(1, true);
		secret_id = jceinputstream.a(2, true);
		expired = jceinputstream.a(expired, 3, false);
		fileid = jceinputstream.a(4, false);
		bucket = jceinputstream.a(6, false);
	}

	public void a(JceOutputStream jceoutputstream) {
		jceoutputstream.a(appid, 1);
		jceoutputstream.a(secret_id, 2);
		jceoutputstream.a(expired, 3);
		// Only the tag 4 and tag 6 strings are guarded against null; appid and secret_id are
		// handed to the stream as they are.
		if (fileid != null) {
			jceoutputstream.a(fileid, 4);
		}
		if (bucket != null) {
			jceoutputstream.a(bucket, 6);
		}
	}

	public void a(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.a(appid, "appid");
		jcedisplayer.a(secret_id, "secret_id");
		jcedisplayer.a(expired, "expired");
		jcedisplayer.a(fileid, "fileid");
		jcedisplayer.a(bucket, "bucket");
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
		AppSignReq appsignreq = (AppSignReq) obj;
		return JceUtil.a(appid, appsignreq.appid)
				&& JceUtil.a(secret_id, appsignreq.secret_id)
				&& JceUtil.a(expired, appsignreq.expired)
				&& JceUtil.a(fileid, appsignreq.fileid)
				&& JceUtil.a(bucket, appsignreq.bucket);
	}

	/**
	 * Every instance hashes to 0, and each call prints a stack trace.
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
