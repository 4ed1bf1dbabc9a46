/*
 * Keeps the signed-in member's profile as process-wide state. Both activities cast
 * getApplicationContext() to this Application subclass, so they share one instance. MainActivity's
 * login task fills it through the setters; getters return the last stored value, or null and 0
 * before that.
 */
package jewel.android.bloodbank;

import android.app.Application;

public class GlobalClass extends Application 
{
	String user;
	String name;
	String mobile;
	String bgroup;
	/**
	 * One venue string per entry of the login reply, in array order; the setter stores the
	 * caller's array reference without copying it.
	 */
	String[] venue;
	String[] bdateA;
	
	String age;
	String sex;
	String city;
	String lastDate;
	
	String bdate;
	/**
	 * Number of entries in the login reply's array, set even when login fails; 0 until first set.
	 */
	int limitBDate;
	String pass;
	
	public void setUser(String user)
	{
		this.user=user;
	}
	//For user_profile....
	public void setName(String name)
	{
		this.name=name;
	}
	public void setMobile(String mobile)
	{
		this.mobile=mobile;
	}
	public void setSex(String sex)
	{
		this.sex=sex;
	}
	public void setAge(String age)
	{
		this.age=age;
	}
	public void setCity(String city)
	{
		this.city=city;
	}
	
	public void setLastDate(String lastDate)
	{
		this.lastDate=lastDate;
	}
	
	/**
	 * Stores the array reference read back by getBDate.
	 */
	public void setBDate(String[] BDA)
	{
		this.bdateA=BDA;
	}
	public void setVanue(String[] venue)
	{
		this.venue=venue;
	}
	public void setBGroup(String bgroup)
	{
		this.bgroup=bgroup;
	}
	public void setLimitBDate(int limitBDate)
	{
		this.limitBDate=limitBDate;
	}
	
	//getting the variables===================================
	public String getUsername()
	{
		return this.user;
	}
	public String getName()
	{
		return this.name;
	}
	public String getMobile()
	{
		return this.mobile;
	}
	public String[] getBDate()
	{
		return this.bdateA;
	}
	public String getBGroup()
	{
		return this.bgroup;
	}
	public String[] getVenue()
	{
		return this.venue;
	}
	public int getLimitBDate()
	{
		return this.limitBDate;
	}
	public String getAge()
	{
		return this.age;
	}
	public String getCity()
	{
		return this.city;
	}
	public String getSex()
	{
		return this.sex;
	}
	public String getLastDate()
	{
		return this.lastDate;
	}
}
