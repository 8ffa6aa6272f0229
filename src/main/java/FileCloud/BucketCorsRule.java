/*
 * Holds six fields as a JceStruct on tags 1 to 6: four strings (origin, methods, allow_headers and
 * expose_headers), the boolean credentials and the long max_age. Every field is read with the flag
 * false. The strings are written only when non-null, while the boolean and the long are written
 * every time. Display and equality walk the six fields in tag order.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class BucketCorsRule extends JceStruct implements Cloneable {

	public String origin = "";

	public String methods = "";

	public boolean credentials = false;

	public String allow_headers = "";

	public String expose_headers = "";

	public long max_age = 0L;

	public BucketCorsRule() {
	}

	public void a(JceInputStream jceinputstream) {
		origin = jceinputstream.a(1, false);
		methods = jceinputstream.a(2, false);
		// credentials and max_age pass their current values alongside the tag: false and 0 on a
		// new instance. The string reads pass only the tag and the flag.
		credentials = jceinputstream.a(credentials, 3, false);
		allow_headers = jceinputstream.a(4, false);
		expose_headers = jceinputstream.a(5, false);
		max_age = jceinputstream.a(max_age, 6, false);
	}

	public void a(JceOutputStream jceoutputstream) {
		if (origin != null) {
			jceoutputstream.a(origin, 1);
		}
		if (methods != null) {
			jceoutputstream.a(methods, 2);
		}
		// A primitive cannot be null, so tags 3 and 6 are always present in the output. A default
		// rule still writes credentials=false and max_age=0.
		jceoutputstream.a(credentials, 3);
		if (allow_headers != null) {
			jceoutputstream.a(allow_headers, 4);
		}
		if (expose_headers != null) {
			jceoutputstream.a(expose_headers, 5);
		}
		jceoutputstream.a(max_age, 6);
	}

	public void a(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.a(origin, "origin");
		jcedisplayer.a(methods, "methods");
		jcedisplayer.a(credentials, "credentials");
		jcedisplayer.a(allow_headers, "allow_headers");
		jcedisplayer.a(expose_headers, "expose_headers");
		jcedisplayer.a(max_age, "max_age");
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
		BucketCorsRule bucketcorsrule = (BucketCorsRule) obj;
		// The comparisons are chained with &&, so evaluation stops at the first mismatching pair
		// in tag order.
		return JceUtil.a(origin, bucketcorsrule.origin)
				&& JceUtil.a(methods, bucketcorsrule.methods)
				&& JceUtil.a(credentials, bucketcorsrule.credentials)
				&& JceUtil.a(allow_headers, bucketcorsrule.allow_headers)
				&& JceUtil.a(expose_headers, bucketcorsrule.expose_headers)
				&& JceUtil.a(max_age, bucketcorsrule.max_age);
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
