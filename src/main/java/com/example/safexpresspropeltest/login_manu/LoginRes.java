/*
 * Holds five string values with paired getters and setters and no other logic, so a field that is
 * never set reads as null.
 */
package com.example.safexpresspropeltest.login_manu;

public class LoginRes 
{
	private String notifysts;
	private String notifymsg;
	private String notifychnges;
	private String releasedate;
	
	public String getNotifysts() 
	{
		return notifysts;
	}
	public void setNotifysts(String notifysts) 
	{
		this.notifysts = notifysts;
	}
	public String getNotifymsg()
	{
		return notifymsg;
	}
	public void setNotifymsg(String notifymsg)
	{
		this.notifymsg = notifymsg;
	}
	public String getNotifychnges()
	{
		return notifychnges;
	}
	public void setNotifychnges(String notifychnges)
	{
		this.notifychnges = notifychnges;
	}
	public String getReleasedate() 
	{
		return releasedate;
	}
	public void setReleasedate(String releasedate)
	{
		this.releasedate = releasedate;
	}
	/**
	 * Declared after the other accessors but works like them, starting as null until setResult is
	 * called.
	 */
	private String result;

	public String getResult ()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}
	
}
