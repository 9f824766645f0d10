# opens the login form: the button and the form are on the screen
click("login_button.png")
wait("login_form.png")
type("demo")
