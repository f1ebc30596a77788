/*
 * Reads one value of type T from a response body using the stored adapter and returns it.
 */
package gsonconverter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
   private final TypeAdapter<T> adapter;
   private final Gson gson;

   GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
      this.gson = gson;
      this.adapter = adapter;
   }

   @Override
   public T convert(ResponseBody value) throws IOException {
      JsonReader jsonReader = this.gson.q(value.b());

      T result;
      try {
         result = this.adapter.read(jsonReader);
      } finally {
         value.close();
      }

      return result;
   }
}
