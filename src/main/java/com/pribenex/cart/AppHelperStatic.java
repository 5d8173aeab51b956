/*
 * Holds one HomeActivity reference, null until setHomeActivity is called, with a matching getter.
 */
package com.pribenex.cart;

import com.pribenex.HomeActivity;

public class AppHelperStatic {

	private HomeActivity homeActivity;
	
	  public AppHelperStatic()
	  {
	      super();
	  }
	
	public HomeActivity getHomeActivity() {
		return homeActivity;
	}

	public void setHomeActivity(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

}
