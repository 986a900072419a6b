package worker;

public interface CustomEncryptioner {
	public byte[] decrtption(byte[] b);
	public byte[] encryption(byte[] b);
}
