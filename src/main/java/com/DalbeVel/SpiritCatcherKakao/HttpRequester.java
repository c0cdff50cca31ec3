/*
 * Runs one HTTP request on an AsyncTask background thread and reports the result to native code
 * through MainActivity. A caller first picks the request with one Set method (GET, POST, text
 * download or binary download), then executes the task. doInBackground does all network work and
 * then shuts the client down, so each instance serves exactly one request. GET and POST pass the
 * response body to nativeOnReceivedHttpRequest from the background thread. Downloads only write a
 * file and leave the outcome to onPostExecute, which reads m_succeed and m_content on the UI
 * thread.
 */
package com.DalbeVel.SpiritCatcherKakao;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class HttpRequester extends AsyncTask<String, Void, Void> {
	private String Error = null;
	/**
	 * Stays null for downloads; onPostExecute relies on that null to report a successful download,
	 * while GET and POST have already reported their body.
	 */
	private String m_content = null;
	private final HttpClient Client;

	private String m_type = "";

	/**
	 * Caller-chosen id handed back in every native callback so the reply can be matched to its
	 * request.
	 */
	private int m_handle = 0;
	private String m_address = "";
	private String m_data = "";
	private String m_filename = "";
	/**
	 * Starts at 1; every failure path sets it to 0, which onPostExecute turns into
	 * nativeOnFailedToReceiveHttpRequest.
	 */
	private int m_succeed = 1;

	/**
	 * 1 adds a checksum query parameter and verifies the received bytes against m_checksumString;
	 * SetDownload resets it to 0.
	 */
	private int m_needToCheckChecksum = 0;
	private String m_checksumString = "";


	private String m_additionalParam = "";

	public HttpRequester() {
		HttpParams httpParameters = new BasicHttpParams();

		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		int timeoutConnection = 60 * 1000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds
		// which is the timeout for waiting for data.
		int timeoutSocket = 30 * 1000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		// A connection may take up to 60 s and each read may wait up to 30 s; going past either
		// throws an IOException, which the request paths turn into m_succeed = 0.
		Client = new DefaultHttpClient(httpParameters);
	}

	public void SetGET(int handle, String address) {
		m_type = "GET";

		m_handle = handle;
		m_address = address;
	}

	public void SetPOST(int handle, String address, String data) {
		m_type = "POST";

		m_handle = handle;
		m_address = address;
		m_data = data;
	}

	public void SetDownload(int handle, String address, String filename) {
		m_type = "DOWNLOAD";

		m_handle = handle;
		m_address = address;
		m_filename = filename;

		m_needToCheckChecksum = 0;
	}

	/**
	 * additionalParam is appended verbatim after a ? or & chosen below, so it should not carry its
	 * own leading separator.
	 */
	public void SetDownloadBinary(int handle, String address, String filename, int needToCheckChecksum, String checksumString, String additionalParam) {
		m_type = "DOWNLOAD_BINARY";

		m_handle = handle;
		m_address = address;
		m_filename = filename;

		m_needToCheckChecksum = needToCheckChecksum;
		m_checksumString = checksumString;

		m_additionalParam = additionalParam;

	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(String... urls) {

		// Both download kinds share this path and differ only in target directory and in whether
		// the CRC32 check runs.
		if(("DOWNLOAD" == m_type) || ("DOWNLOAD_BINARY" == m_type)) {
			try {
				if(0 < m_filename.length() && 0 < m_address.length()) {

					// Bytes are streamed into the name with a tmp suffix; the final name only
					// appears through the rename in the finally block.
					String TempFileName = "";
					String OriginalFileName = "";

					if("DOWNLOAD" == m_type) {
						TempFileName = MainActivity.m_this.getExternalCacheDir() + "/" + m_filename + "tmp";
						OriginalFileName = MainActivity.m_this.getExternalCacheDir() +"/"+ m_filename;
					}
					else { // "DOWNLOAD_BINARY"
						TempFileName = MainActivity.m_this.getExternalFilesDir(null) + "/" + m_filename + "tmp";
						OriginalFileName = MainActivity.m_this.getExternalFilesDir(null) + "/" + m_filename;

					}

					String finalAddress = m_address;
					boolean additionalParamAdded = false;

					if(1 == m_needToCheckChecksum) {
						if(false == additionalParamAdded) {
							additionalParamAdded = true;

							finalAddress += "?";
						}

						finalAddress += "checksum=";
						finalAddress += m_checksumString;
					}
					if(0 < m_additionalParam.length()) {
						if(false == additionalParamAdded) {
							finalAddress += "?";
						}
						else {
							finalAddress += "&";
						}

						finalAddress += m_additionalParam;
					}


					// A non-200 status throws before any file is opened, ending in the catch below
					// with m_succeed = 0.
					HttpUriRequest httpGet = new HttpGet(finalAddress);

					httpGet.addHeader( "Accept-Encoding", "gzip" );
					httpGet.addHeader("Cache-Control", "no-cache");

					HttpResponse response = Client.execute(httpGet);
					if(200 != response.getStatusLine().getStatusCode())
						throw new IOException(response.getStatusLine().toString());
					InputStream inputStream = null;

					OutputStream out = null;

					CRC32 crc = new CRC32();
					crc.reset();
					boolean received = false;

					try {
						inputStream = response.getEntity().getContent();

						Header contentEncoding = response.getFirstHeader("Content-Encoding");
						// The body is unwrapped only when the server actually answered with gzip,
						// so uncompressed replies pass through unchanged.
						if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
							inputStream = new GZIPInputStream(inputStream);
						}

						File file = new File(TempFileName);

						out = new FileOutputStream(file);
						byte[] buffer = new byte[4096];
						int c = 0;

						while((c = inputStream.read(buffer, 0, buffer.length)) != -1) {
							out.write(buffer, 0, c);

							// The CRC covers the decompressed bytes as written to disk, not the
							// bytes on the wire.
							if("DOWNLOAD_BINARY" == m_type && 1 == m_needToCheckChecksum) {
								crc.update(buffer, 0, c);
							}
						}
						// Reached only when the read loop hit end of stream without throwing.
						received = true;

					}
					finally {
						//close the output stream
						if(out != null) {
							out.flush();
							out.close();
						}
						//close the inputstream
						if(inputStream != null)
							inputStream.close();

						// a download cut off midway leaves the original file as it was
						int renameFlag = received ? 1 : 0;

						if("DOWNLOAD_BINARY" == m_type && 1 == m_needToCheckChecksum) {
							long checksumNumber = crc.getValue();
							// getValue is unsigned 32-bit, so the text is plain decimal such as
							// 3735928559, which must equal m_checksumString exactly: no hex, sign
							// or padding.
							String checksumString = String.valueOf(checksumNumber);

							if(false == m_checksumString.equals(checksumString)) {
								// checksum이 맞지 않으면 임시 파일을 원래 이름으로 바꾸지 않음
								renameFlag = 0;
								m_succeed = 0;
							}
						}

						if(1 == renameFlag) {
							File from = new File(TempFileName);
							File to = new File(OriginalFileName);
							from.renameTo(to);
						}

						// Logged from the finally block, so it appears whether or not the file was
						// renamed.
						Log.i("Moderato", "HttpRequester Download : " + m_filename);
					}



				}
				else
					m_succeed = 0;
			} catch (Exception e) {
				// Catches the non-200 status and any stream or file error; by then the finally
				// block has closed the streams and done the rename only if every byte arrived.
				Log.i("Moderato", "HttpRequester Download Error : " + e.getMessage());
				m_succeed = 0;
			}
		}
		else {
			try 
			{
				if("GET" == m_type) {
					if(0 < m_address.length()) {
						HttpGet get = new HttpGet(m_address);

						get.addHeader( "Accept-Encoding", "gzip" );

						HttpResponse httpResponse = Client.execute(get);
						InputStream inputStream = httpResponse.getEntity().getContent();

						Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
						if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
							inputStream = new GZIPInputStream(inputStream);
						}

						m_content = "";
						BufferedReader bufferedReaderGet = new BufferedReader(new InputStreamReader(inputStream));
						StringBuilder stringBuilderGet = new StringBuilder();

						String lineGet = null; 
						// readLine strips line terminators and the lines are joined with nothing
						// between them, so a multi-line body arrives as one string.
						while ((lineGet = bufferedReaderGet.readLine()) != null) {
							stringBuilderGet.append(lineGet);
						}

						m_content = stringBuilderGet.toString();


						// Runs on the background thread; the length passed is the count of UTF-16
						// chars, not bytes.
						MainActivity.nativeOnReceivedHttpRequest(m_handle, m_content, m_content.length());
					}
					else
						m_succeed = 0;
				}
				else if("POST" == m_type) {
					if(null == m_address) {
						m_succeed = 0;
					}
					else {
						Log.i("Moderato", "HTTP POST 1");

						if(0 < m_address.length() && 0 < m_data.length()) {
							HttpPost httpPost = new HttpPost(m_address);

							if(null != httpPost) {


								httpPost.addHeader( "Accept-Encoding", "gzip" );

								Log.i("Moderato", "HTTP POST 2");

								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

								String postString = m_data;

								String key = "";
								String value = "";
								boolean keyInserter = true;

								// Splits m_data by hand. For example, a=1&b=x=y yields (a,1) and
								// (b,x=y), because only the first = in a pair switches to the
								// value. Pairs with an empty key or value, such as a=&b=2 giving
								// only (b,2), are dropped.
								for(int i = 0; i < postString.length(); i++)
								{
									if('&' == postString.charAt(i))
									{
										if(0 < key.length() && 0 < value.length()) {
											Log.i("Moderato", key + "/" + value);

											params.add(new BasicNameValuePair(key, value));
										}

										keyInserter = true;
										key = "";
										value = "";
									}
									else if('=' == postString.charAt(i) && keyInserter)
									{
										keyInserter = false;
									}
									else
									{
										if(keyInserter)
											key += postString.charAt(i);
										else
											value += postString.charAt(i);
									}
								}

								// The last pair has no trailing &, so it is flushed here after the
								// loop.
								if(0 < key.length() && 0 < value.length()) {
									Log.i("Moderato", key + "/" + value);

									params.add(new BasicNameValuePair(key, value));
								}

								Log.i("Moderato", "HTTP POST 3");


								// Values are not URL-decoded first, so the entity percent-encodes
								// them again; a space becomes + and a pre-encoded %20 becomes
								// %2520.
								UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(params, "UTF-8");
								httpPost.setEntity(entityRequest);

								Log.i("Moderato", "HTTP POST 4");


								Log.i("Moderato", "HTTP POST EXECUTED");
								httpPost.addHeader( "Accept-Encoding", "gzip" );
								HttpResponse httpResponse = Client.execute(httpPost);
								InputStream inputStream = httpResponse.getEntity().getContent();

								Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
								if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
									inputStream = new GZIPInputStream(inputStream);
								}

								m_content = "";
								Log.i("Moderato", "HTTP POST RESPONSED");
								BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
								StringBuilder stringBuilder = new StringBuilder();

								String line = null; 
								while ((line = bufferedReader.readLine()) != null) { 
									stringBuilder.append(line); 
								}

								m_content = stringBuilder.toString();

								MainActivity.nativeOnReceivedHttpRequest(m_handle, m_content, m_content.length());

							}
							else
								m_succeed = 0;
						}
						else 
							m_succeed = 0;
					}
				}
			}  catch (ClientProtocolException eCPE)
			{
				Log.i("Moderato", "ClientProtocolException " + eCPE.toString());
				m_succeed = 0;
			} catch (IOException eIO)
			{
				Log.i("Moderato", "IOException " + eIO.toString());
				m_succeed = 0;
			}
		}

		// Shutting down the connection manager leaves the client unusable, which is why each
		// instance handles a single request.
		Client.getConnectionManager().shutdown();
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		if(Error != null) {
			Log.i("Moderato", "Error != null");
			System.out.println(Error);
		}
		else
		{
			// A failure from any path, and a successful download, are reported here; the download,
			// having null m_content, arrives as an empty body of length 0.
			if(0 == m_succeed)
				MainActivity.nativeOnFailedToReceiveHttpRequest(m_handle);
			else if(null == m_content)
				MainActivity.nativeOnReceivedHttpRequest(m_handle, "", 0);
		}
	}
}
