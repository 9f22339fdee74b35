package com.aldero.http;

import android.content.Context;

import com.aldero.util.ServiceHandler;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.HttpServerConnection;
import org.apache.http.impl.DefaultBHttpServerConnectionFactory;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

/**
 * 监听端口的HTTP服务，每个连接交给一个WorkerThread，请求由HttpFileHandler处理
 */
public class RequestListenerThread extends Thread {

	private final ServerSocket serversocket;
	private final HttpService httpService;

	public RequestListenerThread(Context context, ServiceHandler serviceHandler,
			int port) throws IOException {
		// Binding happens here, so a port already in use fails with IOException before the thread
		// starts.
		serversocket = new ServerSocket(port);
		HttpProcessor httpproc = HttpProcessorBuilder.create()
				.add(new ResponseDate()).add(new ResponseContent())
				.add(new ResponseConnControl()).build();
		UriHttpRequestHandlerMapper registry = new UriHttpRequestHandlerMapper();
		// "*" sends every request path to the one file handler.
		registry.register("*", new HttpFileHandler(context, serviceHandler));
		httpService = new HttpService(httpproc, registry);
	}

	@Override
	public void run() {
		// accept blocks and ignores interrupts; closeServerSocket makes it throw, which ends the
		// loop.
		while (!Thread.interrupted()) {
			try {
				Socket socket = serversocket.accept();
				HttpServerConnection conn = DefaultBHttpServerConnectionFactory.INSTANCE
						.createConnection(socket);
				Thread t = new WorkerThread(httpService, conn);
				// Daemon workers do not keep the process alive.
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// 服务端口关闭后结束监听
				break;
			}
		}
	}

	public void closeServerSocket() {
		try {
			serversocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
