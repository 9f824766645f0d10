# submits the form, then waits for a confirmation that never shows
click("login_form.png")
wait("confirmation.png")
