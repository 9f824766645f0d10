<?xml version="1.0" encoding="UTF-8"?>
<!-- Templates of the client's item reports (requirements, specifications, tests, tasks): a report of the items of
     a tree below the node chosen, each an <item id name folder status priority> with its links (<link type id name/>). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:param name="style"/>
	<xsl:param name="title"/>

	<xsl:template name="items">
		<xsl:param name="heading"/>
		<html>
			<head>
				<title><xsl:value-of select="$title"/></title>
				<link rel="stylesheet" type="text/css" href="css/{$style}.css"/>
			</head>
			<body>
				<h1><xsl:value-of select="$title"/></h1>
				<h2><xsl:value-of select="$heading"/> (<xsl:value-of select="count(//item)"/>)</h2>
				<table class="items">
					<tr><th>Id</th><th>Name</th><th>Folder</th><th>Status</th><th>Priority</th><th>Links</th></tr>
					<xsl:for-each select="//item">
						<tr><td><xsl:value-of select="@id"/></td><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@folder"/></td>
							<td><xsl:value-of select="@status"/></td><td><xsl:value-of select="@priority"/></td>
							<td><xsl:for-each select="link"><xsl:value-of select="@type"/><xsl:text> </xsl:text><xsl:value-of select="@name"/><xsl:if test="position() != last()">, </xsl:if></xsl:for-each></td></tr>
					</xsl:for-each>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
