package sample;

// Greets whoever runs it.
public class Hello {
	public static void main(String[] args) {
		int times = 3;
		System.out.println("Hello, viewer!");
	}
}
