/*
 * Gathers ten fields as a JceStruct on tags 0 to 9: an stAuth, path, biz_attr, two ints, three
 * string lists, a BucketVideoInfo and a string map. Every field is read with the flag false, and
 * each read of an object, list or map passes a static default built at class load. Writing skips
 * any reference field that is null but always emits eauth and bucket_type.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class BucketCreateReq extends JceStruct implements Cloneable {

	static stAuth defaultAuth = new stAuth();

	static int defaultEauth = 0;

	static ArrayList<String> defaultRefers = new ArrayList<String>();

	/**
	 * Declared without an initializer. The static block assigns it at class load, along with
	 * defaultBucketVideoInfo, defaultReservedAttrs and defaultBlackrefers, so it is set before the
	 * first read.
	 */
	static ArrayList<String> defaultCnames;

	static int defaultBucketType = 0;

	static BucketVideoInfo defaultBucketVideoInfo;

	static Map<String,String> defaultReservedAttrs;

	static ArrayList<String> defaultBlackrefers;

	public stAuth auth = null;

	public String path = "";

	public String biz_attr = "";

	public int eauth = 0;

	public ArrayList<String> refers = null;

	public ArrayList<String> cnames = null;

	public int bucket_type = 0;

	public BucketVideoInfo bucket_video_info = null;

	public Map<String,String> reserved_attrs = null;

	public ArrayList<String> blackrefers = null;

	public BucketCreateReq() {
	}

	/**
	 * Tags run 0 to 9 in field order, and the writer below uses the same numbers. Adding a field
	 * means picking an unused tag in both methods.
	 */
	public void a(JceInputStream jceinputstream) {
		auth = (stAuth) jceinputstream.a(defaultAuth, 0, false);
		path = jceinputstream.a(1, false);
		biz_attr = jceinputstream.a(2, false);
		// eauth and bucket_type pass their current values, 0 on a new instance, rather than a
		// static default.
		eauth = jceinputstream.a(eauth, 3, false);
		refers = (ArrayList) jceinputstream.a((Object) defaultRefers, 4, false);
		cnames = (ArrayList) jceinputstream.a((Object) defaultCnames, 5, false);
		bucket_type = jceinputstream.a(bucket_type, 6, false);
		bucket_video_info = (BucketVideoInfo) jceinputstream.a(defaultBucketVideoInfo, 7, false);
		reserved_attrs = (Map) jceinputstream.a((Object) defaultReservedAttrs, 8, false);
		blackrefers = (ArrayList) jceinputstream.a((Object) defaultBlackrefers, 9, false);
	}

	public void a(JceOutputStream jceoutputstream) {
		if (auth != null) {
			jceoutputstream.a(auth, 0);
		}
		if (path != null) {
			jceoutputstream.a(path, 1);
		}
		if (biz_attr != null) {
			jceoutputstream.a(biz_attr, 2);
		}
		// The int fields are always written. Even a default request carries eauth=0 on tag 3 and
		// bucket_type=0 on tag 6.
		jceoutputstream.a(eauth, 3);
		if (refers != null) {
			jceoutputstream.a(refers, 4);
		}
		if (cnames != null) {
			jceoutputstream.a(cnames, 5);
		}
		jceoutputstream.a(bucket_type, 6);
		if (bucket_video_info != null) {
			jceoutputstream.a(bucket_video_info, 7);
		}
		if (reserved_attrs != null) {
			jceoutputstream.a(reserved_attrs, 8);
		}
		if (blackrefers != null) {
			jceoutputstream.a(blackrefers, 9);
		}
	}

	public void a(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.a(auth, "auth");
		jcedisplayer.a(path, "path");
		jcedisplayer.a(biz_attr, "biz_attr");
		jcedisplayer.a(eauth, "eauth");
		jcedisplayer.a(refers, "refers");
		jcedisplayer.a(cnames, "cnames");
		jcedisplayer.a(bucket_type, "bucket_type");
		jcedisplayer.a(bucket_video_info, "bucket_video_info");
		jcedisplayer.a(reserved_attrs, "reserved_attrs");
		jcedisplayer.a(blackrefers, "blackrefers");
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
		BucketCreateReq bucketcreatereq = (BucketCreateReq) obj;
		// All ten fields take part, chained with &&, so a difference in auth skips the remaining
		// nine comparisons.
		return JceUtil.a(auth, bucketcreatereq.auth)
				&& JceUtil.a(path, bucketcreatereq.path)
				&& JceUtil.a(biz_attr, bucketcreatereq.biz_attr)
				&& JceUtil.a(eauth, bucketcreatereq.eauth)
				&& JceUtil.a(refers, bucketcreatereq.refers)
				&& JceUtil.a(cnames, bucketcreatereq.cnames)
				&& JceUtil.a(bucket_type, bucketcreatereq.bucket_type)
				&& JceUtil.a(bucket_video_info, bucketcreatereq.bucket_video_info)
				&& JceUtil.a(reserved_attrs, bucketcreatereq.reserved_attrs)
				&& JceUtil.a(blackrefers, bucketcreatereq.blackrefers);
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
		// Each default collection gets one placeholder entry: an empty string in each list, and a
		// single pair with an empty key and an empty value in the map. defaultRefers already
		// exists from its field initializer; the other collections and defaultBucketVideoInfo are
		// created here first.
		defaultRefers.add("");
		defaultCnames = new ArrayList<String>();
		defaultCnames.add("");
		defaultBucketVideoInfo = new BucketVideoInfo();
		defaultReservedAttrs = new HashMap<String, String>();
		defaultReservedAttrs.put("","");
		defaultBlackrefers = new ArrayList<String>();
		defaultBlackrefers.add("");
	}
}
