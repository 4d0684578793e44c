/*
 * Builds Retrofit service proxies for four base URLs, all sharing one OkHttpClient.Builder. Each
 * create method makes a Gson that parses Date fields through DateDeserializer, and adds a Gson
 * converter factory to its own static Retrofit.Builder. It then builds a client and a Retrofit
 * from that builder and returns the proxy for the requested interface.
 */
package com.dalrotor.news;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ConstantsApi {

        public final static String API_BASE_HURL = "http://portal.example/upload/";
        public final static String API_BASE_URL = "http://portal.example/app/api/";
        public final static String API_PUSH_URL = "http://portal.example/api/";
        public final static String API_EXAMNATION_URL = "http://admin.example/api/";

        /**
         * One OkHttpClient.Builder shared by all four create methods. Each call builds a fresh
         * client from it.
         */
        private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        /**
         * Each static builder is tied to one base URL: mBuilder to API_BASE_URL, mBuilderHappy to
         * API_BASE_HURL, mPush to API_PUSH_URL and mExmnation to API_EXAMNATION_URL.
         */
        private static Retrofit.Builder mBuilder =
                new Retrofit.Builder()
                        .baseUrl(API_BASE_URL);

    private static Retrofit.Builder mBuilderHappy =
            new Retrofit.Builder()
                    .baseUrl(API_BASE_HURL);

    private static Retrofit.Builder mPush =
            new Retrofit.Builder()
                    .baseUrl(API_PUSH_URL);
    private static Retrofit.Builder mExmnation =
            new Retrofit.Builder()
                    .baseUrl(API_EXAMNATION_URL);

        /**
         * Returns a proxy for serviceClass whose relative paths resolve against API_BASE_URL.
         */
        public static <S> S createService(Class<S> serviceClass) {

            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateDeserializer())
                    .create();

            mBuilder.addConverterFactory(GsonConverterFactory.create(gson));
            Retrofit retrofit = mBuilder.client(httpClient.build()).build();
            return retrofit.create(serviceClass);
        }
    /**
     * Same steps as createService, but against API_BASE_HURL through mBuilderHappy.
     */
    public static <S> S createServiceHappy(Class<S> serviceClass) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .create();
        mBuilderHappy.addConverterFactory(GsonConverterFactory.create(gson));
        Retrofit retrofit = mBuilderHappy.client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }
    /**
     * Same steps as createService, but against API_PUSH_URL through mPush.
     */
    public static <S> S createServicePush(Class<S> serviceClass) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .create();
        mPush.addConverterFactory(GsonConverterFactory.create(gson));
        Retrofit retrofit = mPush.client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }
    /**
     * Same steps as createService, but against API_EXAMNATION_URL through mExmnation.
     */
    public static <S> S createServiceeExmnation(Class<S> serviceClass) {
        // 返回值转为date类型
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .create();
        mExmnation.addConverterFactory(GsonConverterFactory.create(gson));
        Retrofit retrofit = mExmnation.client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }

    // 返回值转为date类型
        public static class DateDeserializer implements JsonDeserializer<Date> {
            /**
             * Prints the raw string to stdout, then parses it as year-month-day and 24-hour time.
             * A string that does not match is logged to stderr and yields null, so that field ends
             * up null and the rest of the response still parses.
             */
            @Override
            public Date deserialize(JsonElement element, Type type,
                                    JsonDeserializationContext context) throws JsonParseException {
                String date = element.getAsString();
                System.out.println(date);
                // A new formatter is made on every call, using the default locale and time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date result = null;
                try {
                    result = formatter.parse(date);
                } catch (ParseException e) {
                    System.err.println("Failed to parse Date due to:" + e.toString());
                }
                return result;
            }
        }

    }
