/*
 * Reports whether a joke was seen recently. The first time an id is met, its time is saved and 1
 * is returned; after that, 2 is returned if the new time is at most 1000000 past the saved one,
 * otherwise 1.
 */
package com.lorlalix.db;

import android.content.Context;
import android.util.Log;

public class OperateJoke {
	String TAG = "OperateJoke";
	Context  con;
	DataBaseHelper db;
	int id;
	Long time;
	OperateData operateData;
	
    public OperateJoke(Context context){
    	con =context;
    	db = new DataBaseHelper(con);
    	operateData = new OperateData(con);
    }	
	
    public int getmessage(JokeTime joke)
    {
    	time = joke.getDataTime();
    	id   = joke.getJokeId();
    	int skip = 1;
    	if(operateData.find(id)==0){
    		Log.d(TAG, "operateData.find(id)-->"+operateData.find(id));
    		operateData.save(joke); 
    		Log.d(TAG, "operateData.find(id)--return-->"+operateData.find(id));
    	}else{
    		   // getmessage never replaces the saved time, so the gap is always measured from the
    		   // first sighting; for example, saved 5000000 and new 5600000 give 600000, which
    		   // returns 2.
    		   Long num =time-operateData.find(id);
    		   if(num<=1000000L){
    			    Log.d(TAG, "num--if-->"+num);
    			    return 2;
    		   }else{
    			    Log.d(TAG, "num--else-->"+num);
    		   }
    		  
    	   }
    	return skip;

    }
}
