# pays the cart, then waits for a receipt that never shows
click("cart.png")
type("4111 1111 1111 1111")
wait("receipt.png")
