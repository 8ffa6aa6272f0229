/*
 * Response carrying a result struct under tag 1 and a start_time long under tag 2, both required
 * when read, converted to and from the JCE tagged format. SpeedReq also places a start_time long
 * at tag 2, so the two messages share that field's tag and type. display prints both fields and
 * equals compares them.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SpeedRsp extends JceStruct implements Cloneable
{
	public SpeedRsp()
	{
	}

	/**
	 * Static type template for decoding the tag 1 result struct.
	 */
	static stResult cache_result = new stResult();
	public stResult result = null;
	public long start_time = 0;
	public void readFrom(JceInputStream _is)
	{
		this.result = (stResult) _is.read(cache_result, 1, true);
		this.start_time = _is.read(this.start_time, 2, true);
	}
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.result, 1);
		_os.write(this.start_time, 2);
	}
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch(CloneNotSupportedException ex)
		{
			assert false;
	    }
		return o;
	}
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.result, "result");
        _ds.display(this.start_time, "start_time");
    }

	public boolean equals(Object o)
	{
		if (o == null) return false;

		// Equal only when both result and start_time match under JceUtil.equals.
		SpeedRsp t = (SpeedRsp) o;
		return (
			JceUtil.equals(this.result, t.result) &&
			JceUtil.equals(this.start_time, t.start_time)
		);
	}

    public int hashCode()
    {
	    int _result = 0;
	    try {
	        throw new Exception("Need define key first!");
	    }catch (Exception ex) {
	        ex.printStackTrace();
	    } 
	    return _result;
	}
}
