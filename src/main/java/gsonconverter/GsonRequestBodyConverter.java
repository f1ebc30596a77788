package gsonconverter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * Serializes one value through the stored adapter into an in-memory buffer as UTF-8 JSON and wraps
 * the resulting bytes as a request body.
 */
final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
   /**
    * The charset named in this content type and the UTF8 writer encoding must stay in step, or the
    * declared encoding and the actual encoding differ.
    */
   private static final MediaType MEDIA_TYPE = MediaType.g("application/json; charset=UTF-8");
   private static final Charset UTF8 = Charset.forName("UTF-8");
   private final TypeAdapter<T> adapter;
   private final Gson gson;

   GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
      this.gson = gson;
      this.adapter = adapter;
   }

   @Override
   public RequestBody convert(T value) throws IOException {
      Buffer buffer = new Buffer();
      OutputStreamWriter writer = new OutputStreamWriter(buffer.K(), UTF8);
      JsonWriter jsonWriter = this.gson.r(writer);
      this.adapter.write(jsonWriter, value);
      // Closing comes after the write and before the buffer is read, so any output the writer
      // still holds is pushed into the buffer first.
      jsonWriter.close();
      return RequestBody.c(MEDIA_TYPE, buffer.X());
   }
}
