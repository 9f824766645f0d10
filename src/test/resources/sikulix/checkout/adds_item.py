# adds an item to the cart: the catalog and the cart are on the screen
click("catalog.png")
doubleClick("book.png")
wait("cart.png")
print("item added")
