/*
 * Retrofit interface declaring one form-encoded POST that sends a doctor request with contact
 * details and coordinates.
 */
package com.elvotia.webservices;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Habilita peticiones POST simples utilizando Retrofit y RxJava
 */

public interface RestApi
{
	/**
	 * Relative path, resolved against the Retrofit base URL.
	 */
	@FormUrlEncoded
	@POST(URLs.CONTROLLER_SEND_DOCTOR)
	Observable<Response<ResponseString>> sendMeDoctor(
		@Field("name") String name, 
		@Field("phone") String phoneNumber,
		@Field("whatYouNeed") String descriptionOfWhatYouNeed,
		@Field("location") String address,
		@Field("lat") double lat,
		@Field("lon") double lon
	);
}
