/*
 * Declares Retrofit GETs for investment organisations (a filtered list, a detail by id and a
 * filter menu by type) and for loans (a paged list by city and key, and a detail by id). Every
 * detail lookup passes its id as a query value, not a path segment.
 */
package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * FetchInvestOrg puts its filters before paging, so a fully filled query begins with investMode.
 * For example, setting only startrow 0 and rowcount 10 gives
 * v1/ah/sysAuthentication/investOrg?startrow=0&rowcount=10. Method names here overlap with
 * IEntrepreneurResource, but the paths differ.
 */
public interface ILoanResource {

    /**
     * 投资机构 列表 `/v1/ah/sysAuthentication/investOrg`
     */
    @GET("v1/ah/sysAuthentication/investOrg")
    Call<Object> FetchInvestOrg(@Query(value = "investMode") String investMode,
                                @Query(value = "investType") String investType,
                                @Query(value = "investScale") String investScale,
                                @Query(value = "industry") String industry,
                                @Query(value = "startrow") int startrow,
                                @Query(value = "rowcount") int rowcount,
                                @Query(value = "province") String province,
                                @Query(value = "city") String city,
                                @Query(value = "district") String district,
                                @Query(value = "key") String key);

    /**
     * 投资机构明细  `/v1/ah/investOrg/detail`
     */
    @GET("v1/ah/investOrg/detail")
    Call<Object> FetchInvestOrgDetails(@Query(value = "id") String id);


    /**
     * 投资机构   投资模式 投资模式  投资规模 `/v1/ah/investOrg/menu`
     */
    @GET("v1/ah/investOrg/menu")
    Call<Object> FetchInvestOrgMenu(@Query(value = "type") String type);


    /**
     * 贷款 `/v1/ah/loan`
     */
    @GET("v1/ah/loan")
    Call<Object> FetchLoan(@Query(value = "startrow") int startrow,
                           @Query(value = "rowcount") int rowcount,
                           @Query(value = "city") String city,
                           @Query(value = "key") String key);

    /**
     * 贷款明细  `/v1/ah/loan/detail`
     */
    @GET("v1/ah/loan/detail")
    Call<Object> FetchLoanDetails(@Query(value = "id") String id);
}
