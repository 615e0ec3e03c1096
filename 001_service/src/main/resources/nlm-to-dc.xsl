<?xml version="1.0" encoding="UTF-8"?>
<!-- Dublin Core (oai_dc) of a document's NLM (RestFacadeImpl.readPublicDC): title, creators
     ("Surname, Given names"), date, identifiers and language. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:oai_dc="http://www.openarchives.org/OAI/2.0/oai_dc/" xmlns:dc="http://purl.org/dc/elements/1.1/">
    <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

    <!-- The document's own metadata: an article, a book part, or a book. -->
    <xsl:variable name="meta" select="//article-meta | //book-part-meta | /book/book-meta"/>

    <xsl:template match="/">
        <oai_dc:dc>
            <xsl:for-each select="$meta/title-group/article-title | $meta/title-group/title | $meta/book-title-group/book-title">
                <dc:title><xsl:value-of select="normalize-space(.)"/></dc:title>
            </xsl:for-each>
            <xsl:for-each select="$meta/contrib-group/contrib[@contrib-type='author']/name">
                <dc:creator><xsl:value-of select="surname"/>, <xsl:value-of select="given-names"/></dc:creator>
            </xsl:for-each>
            <xsl:for-each select="(//pub-date/year)[1]">
                <dc:date><xsl:value-of select="."/></dc:date>
            </xsl:for-each>
            <xsl:for-each select="$meta/article-id | $meta/book-part-id | $meta/book-id">
                <dc:identifier><xsl:value-of select="."/></dc:identifier>
            </xsl:for-each>
            <xsl:for-each select="/*/@xml:lang">
                <dc:language><xsl:value-of select="."/></dc:language>
            </xsl:for-each>
        </oai_dc:dc>
    </xsl:template>
</xsl:stylesheet>
