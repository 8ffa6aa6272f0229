/*
 * Response holding one result struct under tag 1, converted to and from the JCE tagged format.
 * Since the tag is required on read, the result must be present in every encoded message; display
 * prints it by name and equals compares only that field.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class OpenAuthRsp extends JceStruct implements Cloneable
{
	public OpenAuthRsp()
	{
	}

	/**
	 * Static template telling the stream which struct class to build for tag 1.
	 */
	static stResult cache_result = new stResult();
	public stResult result = null;
	public void readFrom(JceInputStream _is)
	{
		this.result = (stResult) _is.read(cache_result, 1, true);
	}
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.result, 1);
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
    }

	public boolean equals(Object o)
	{
		if (o == null) return false;

		OpenAuthRsp t = (OpenAuthRsp) o;
		return (
			JceUtil.equals(this.result, t.result)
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
