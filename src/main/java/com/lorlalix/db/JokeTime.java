/*
 * Holds one joke id and its timestamp, the pair that OperateData stores and OperateJoke compares.
 */
package com.lorlalix.db;

public class JokeTime {
    int jokeId;
    Long dataTime;
   
	public int getJokeId() {
		return jokeId;
	}
	public void setJokeId(int jokeId) {
		this.jokeId = jokeId;
	}

	public Long getDataTime() {
		return dataTime;
	}
	public void setDataTime(Long dataTime) {
		this.dataTime = dataTime;
	}
	@Override
	public String toString() {
		return "JokeTime [jokeId=" + jokeId + ", dataTime=" + dataTime + "]";
	}
	
	
    

}
