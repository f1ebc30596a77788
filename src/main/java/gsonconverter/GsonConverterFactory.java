/*
 * Retrofit converter factory whose converters all share the one Gson fixed at creation, with
 * create() using a new default Gson. Both converter methods ignore their annotation and Retrofit
 * arguments and never return null, so every body type is claimed here. The value from gson.m on
 * TypeToken.b(type) becomes each converter's TypeAdapter.
 */
package gsonconverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory extends Converter.Factory {
   private final Gson gson;

   private GsonConverterFactory(Gson gson) {
      this.gson = gson;
   }

   public static GsonConverterFactory create() {
      return create(new Gson());
   }

   public static GsonConverterFactory create(Gson gson) {
      // Rejecting null here makes the failure happen at setup instead of inside a later
      // conversion.
      if(gson == null) {
         throw new NullPointerException("gson == null");
      } else {
         return new GsonConverterFactory(gson);
      }
   }

   @Override
   public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
      return new GsonRequestBodyConverter<>(this.gson, this.gson.m(TypeToken.b(type)));
   }

   @Override
   public Converter<ResponseBody, ?> d(Type type, Annotation[] annotations, Retrofit retrofit) {
      return new GsonResponseBodyConverter<>(this.gson, this.gson.m(TypeToken.b(type)));
   }
}
