package worker;

public final class ApiResponse {

	static {
		Worker.touch();
	}

	private String code = "";
	private byte[] body = new byte[0];
	private String header = "";
	private String contentType = "";

	public ApiResponse() {
		super();
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String v) {
		code = v;
	}

	public final byte[] getBody() {
		return body;
	}

	public final void setBody(byte[] v) {
		body = v;
	}

	public final String getHeader() {
		return header;
	}

	public final void setHeader(String v) {
		header = v;
	}

	public final String getContentType() {
		return contentType;
	}

	public final void setContentType(String v) {
		contentType = v;
	}

}
