/*
 * Declares the partner endpoints as a Retrofit-style interface: each method issues a GET and hands
 * the parsed response wrapper to the supplied callback instead of returning it.
 */
package com.cybenia.teldania.partner.restservice;

import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.partner.model.Partner;
import com.cybenia.teldania.partner.model.PartnerIndexer;

import java.util.List;

import retrofit.CallBackExtension;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PartnerRestService {

	@GET("/v3/partner/list")
	void getPartnerList(@Query("latitude") String latitude,
			@Query("longitude") String longitude,
			CallBackExtension<RestServiceResponser<List<PartnerIndexer>>> cb);
	
	/**
	 * The id fills the {id} segment of the path.
	 */
	@GET("/v3/partner/{id}")
	void getPartner(@Path("id") int id, 
			CallBackExtension<RestServiceResponser<Partner>> cb);
	
}
